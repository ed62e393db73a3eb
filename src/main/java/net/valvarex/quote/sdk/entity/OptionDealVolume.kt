/*
 * Wraps a DZOptionDealVolume and exposes its market and code as a SimpleStock, along with its
 * option code and its call and put volumes.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZOptionDealVolume
import net.valvarex.quote.sdk.SimpleStock

class OptionDealVolume(val `data`: DZOptionDealVolume) {
    val stock = SimpleStock(marketId = `data`.market, code = `data`.code)
    val optionCode: String? = `data`.optionCode
    val callVolume: Long = `data`.callVolume
    val putVolume: Long = `data`.putVolume

    /**
     * Prints the wrapped data's own text, not the fields derived here.
     */
    override fun toString(): String {
        return `data`.toString()
    }
}
