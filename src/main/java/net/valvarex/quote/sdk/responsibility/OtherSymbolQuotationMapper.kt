package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZOtherSymbolSnapshots

import net.valvarex.quote.sdk.entity.Quotation

/**
 * Builds Quotation from the DZOtherSymbolSnapshots form; QueryEtfMapper builds the same type from
 * DZETF.
 */
internal object OtherSymbolQuotationMapper : (DZOtherSymbolSnapshots) -> Quotation {
    override fun invoke(snapshots: DZOtherSymbolSnapshots): Quotation {
        return Quotation(snapshots)
    }
}
