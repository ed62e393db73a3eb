package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZQuoteSnapshots2

import net.valvarex.quote.sdk.entity.Quotation

/**
 * Builds Quotation from the DZQuoteSnapshots2 form; QueryEtfMapper builds the same type from
 * DZETF.
 */
internal object OtherSymbolQuotationMapper : (DZQuoteSnapshots2) -> Quotation {
    override fun invoke(snapshots2: DZQuoteSnapshots2): Quotation {
        return Quotation(snapshots2)
    }
}
