/*
 * Holds one pushed trade signal as plain nullable fields with defaults, with no methods.
 */
package com.cyvivio.app.main.market.chart.entity

data class SignalPushBean(
    var stockCode: String? = "",
    var stockName: String? = "",
    var signalType: Int? = 0,  //交易信号类型
    var time: Long? = 0,
    var price: Double? = Double.NaN,
    var smallMarket: Int? = 0,
    var marketingWord: String? = ""//卖点文案
)
