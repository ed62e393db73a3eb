/*
 * Quote SDK model converter that builds a DhQuotation from a DhQuoteSnapshots; its body matches
 * the block-ranking transfer.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.entity.DhQuotation
import com.cyvivio.app.main.api.entity.DhQuoteSnapshots
import net.valvarex.quote.sdk.ModelTransfer

class SymbolRankingTransfer : ModelTransfer<DhQuoteSnapshots, DhQuotation> {
    override fun transfer(oldDataModel: DhQuoteSnapshots): DhQuotation {
        return DhQuotation(oldDataModel)
    }

}
