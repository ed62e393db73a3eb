/*
 * Data class that describes a hot stock by its names, market id, code and remark; every field is
 * optional.
 */
package net.valvarex.quote.sdk.entity

import net.valvarex.quote.sdk.Utils

data class HotStock(
        val name: String? = null,

        /**
         * 繁体中文名称
         */
        val traditionalName: String? = null,

        val marketId: Int? = -1,

        val code: String? = null,

        val remark: String? = null) {

    /**
     * A null marketId is passed as -1 to the market-type lookup; traditionalName is not included
     * in the text.
     */
    override fun toString(): String = StringBuilder().append("HotStock[").append(name).append(", ")
            .append(Utils.getMarketTypeBy(marketId ?: -1)).append(", ").append(code).append(',').append(remark).append(']')
            .toString()
}
