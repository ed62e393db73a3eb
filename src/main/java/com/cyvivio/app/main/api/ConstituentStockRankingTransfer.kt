/*
 * Maps each DhQuoteSnapshots model to a DhQuotation by handing it to the DhQuotation constructor,
 * as a ModelTransfer.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.entity.DhQuotation
import com.cyvivio.app.main.api.entity.DhQuoteSnapshots
import net.valvarex.quote.sdk.ModelTransfer

class ConstituentStockRankingTransfer() : ModelTransfer<DhQuoteSnapshots, DhQuotation> {
    override fun transfer(oldDataModel: DhQuoteSnapshots): DhQuotation {
        return DhQuotation(oldDataModel)
    }
}
