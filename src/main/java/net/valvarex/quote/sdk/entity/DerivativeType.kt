/*
 * Exposes the futures, options and warrant counts of one derivative query, with empty lists or
 * zeros in place of missing parts.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZDerivativeType

class DerivativeType(val data: DZDerivativeType) {
    val futureList: List<String> = data.futures ?: ArrayList()
    val optionList:List<String> = data.options ?: ArrayList()
    /**
     * When warrants is null, all three warrant counts fall back to 0.
     */
    val allCount:Int = data.warrants?.all_count ?: 0
    val callPutCount:Int = data.warrants?.call_put_count ?: 0
    val bullBearCount:Int = data.warrants?.bull_bear_count ?: 0

    /**
     * Delegates to the wrapped data rather than checking the lists and counts derived here.
     */
    fun hasData(): Boolean = data.hasData()

    override fun toString() = "[futureList=" + futureList + ", optionList=" + optionList + ", allCount=" + allCount + ", callPutCount=" + callPutCount + ", bullBearCount=" + bullBearCount + "]"
}
