/*
 * Wraps a DZOptionGroupSymbolQuery and builds its derived values once, at construction: the call
 * and put snapshot lists become Quotation lists, and the average price string becomes a Double.
 */
package net.valvarex.quote.sdk.entity

import android.text.TextUtils
import dz.app.quote.bean.DZOptionGroupSymbolQuery
import dz.app.quote.bean.DZQuoteSnapshots
import net.valvarex.quote.sdk.SimpleStock

class OptionSymbol(val `data`: DZOptionGroupSymbolQuery) {
    /**
     * Maps each snapshot to a Quotation in the same order; a null or empty input gives an empty
     * list, never null.
     */
    private fun getQuotation(list: List<DZQuoteSnapshots>?): List<Quotation> {
        if (list.isNullOrEmpty()) return emptyList()

        val r = mutableListOf<Quotation>()
        list.forEach{ r.add(Quotation(it)) }
        return r
    }

    val callList = getQuotation(`data`.call)

    val putList = getQuotation(`data`.put)

    val keepLine = `data`.keep_line

    val avgOptionPrice: Double = if (TextUtils.isEmpty(`data`.zg_price)) {
        0.0
    } else {
        `data`.zg_price.toDouble()
    }

    val expireDate: String? = `data`.expire_date

    val optionCode: String? = `data`.optionCode

    val stock = SimpleStock(marketId = `data`.market, code = `data`.code)

    fun hasData(): Boolean {
        return `data`.hasData()
    }

    override fun toString(): String {
        return "[$avgOptionPrice, $keepLine, call=$callList, put=$putList]"
    }
}
