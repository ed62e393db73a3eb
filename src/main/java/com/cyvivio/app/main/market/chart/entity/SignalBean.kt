/*
 * Holds one buy or sell signal and splits its single price into a buy price or a sell price by
 * type; getTrendType decides, and both price getters call it.
 */
package com.cyvivio.app.main.market.chart.entity

data class SignalBean(
    var type: String? = "",//"B" 买入  "S" 卖出
    var stockCode: String? = "",
    var stockName: String? = "",
    var time: String? = "",
    var price: Float? = Float.NaN,
    var marketingWord: String? = "",
    var createTime: String? = "",
    var updateTime: String? = "",
    var smallMarket: Int? = 0
) {
    /**顺势交易类型，0=买入，1=卖出**/
    fun getTrendType(): Int {
        // Only the exact strings B and S match; anything else, including null, gives -1.
        return if (type == "B") {
            0
        } else if (type == "S") {
            1
        } else {
            -1
        }
    }

    fun getTrendBuyPrice(): Float {
        return if (getTrendType() == 0) {
            price ?: Float.NaN
        } else {
            Float.NaN
        }
    }

    fun getTrendSellPrice(): Float {
        return if (getTrendType() == 1) {
            price ?: Float.NaN
        } else {
            Float.NaN
        }
    }


}
