/*
 * Holds one time point of capital flow: buy, sell, net and turnover amounts.
 */
package net.valvarex.quote.sdk.entity

data class CapitalTrend (
    var time:String? = "",
    var buyAmount:Double? = Double.NaN,//买入
    var sellAmount:Double? = Double.NaN,
    var netAmount:Double? = Double.NaN,
    var transactionAmount:Double? = Double.NaN//成交额
) {
    /**
     * Only the text form is overridden; equals, hashCode and copy are still generated over all
     * five properties.
     */
    override fun toString():String {
        return "CapitalTrend[时间：" + time + "，买入：" + buyAmount + "，卖出：" + sellAmount + "，净额：" + netAmount + "，成交额：" + transactionAmount + "]"
    }
}
