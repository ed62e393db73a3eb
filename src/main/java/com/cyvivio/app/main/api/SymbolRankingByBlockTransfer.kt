/*
 * Quote SDK model converter that turns a DhQuoteSnapshots into a DhQuotation by passing it
 * straight to the DhQuotation constructor.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.entity.DhQuotation
import com.cyvivio.app.main.api.entity.DhQuoteSnapshots
import net.valvarex.quote.sdk.ModelTransfer

class SymbolRankingByBlockTransfer : ModelTransfer<DhQuoteSnapshots, DhQuotation> {
    override fun transfer(oldDataModel: DhQuoteSnapshots): DhQuotation {
        return DhQuotation(oldDataModel)
    }
}
