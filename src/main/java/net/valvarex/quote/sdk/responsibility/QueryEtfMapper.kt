/*
 * Builds a Quotation from a DZETF bean using the Quotation constructor that takes a DZETF.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZETF

import net.valvarex.quote.sdk.entity.Quotation

internal object QueryEtfMapper : (DZETF) -> Quotation {
    override fun invoke(dzetf: DZETF): Quotation {
        return Quotation(dzetf)
    }
}
