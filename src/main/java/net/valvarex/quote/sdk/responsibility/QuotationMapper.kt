/*
 * Wraps each warrant/CBBC record in a Quotation and is exposed as a plain function object.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZWarrantCBBC
import net.valvarex.quote.sdk.entity.Quotation

internal object QuotationMapper : (DZWarrantCBBC) -> Quotation {
    override fun invoke(it: DZWarrantCBBC): Quotation {
        return Quotation(it)
    }

}
