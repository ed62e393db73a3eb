/*
 * Holds what is shown for a tapped K-line point: trading days, the clicked index, reference closes
 * and derived prices.
 */
package net.valvarex.quote.chart.entity

/**
 * Numeric fields start as NaN and the click index as -1, so an unset value stays distinguishable
 * from a real zero or index 0.
 */
data class KlineMessage(
    //交易日
    var tradeDays: List<Long> = emptyList(),

    //当前点击位置
    var clickedPosition: Int = -1,

    //昨收
    var prevClose: Float = Float.NaN,

    //上一个交易日的昨收
    var lastDayPrevClose:Float = Float.NaN,
    //后一个交易日的昨收
    var nextDayPrevClose:Float = Float.NaN,

    //当日均价
    var averagePrice: Double = Double.NaN,

    //当日收盘价
    var todayClosePrice: Double = Double.NaN,

    //当前涨幅价差
    var changePrice: Double = Double.NaN,

    //当前涨幅
    var changeRise: Double = Double.NaN,

    //现价
    var nowPrice: Double = Double.NaN,

    //点击了前一天或下一天
    var isOnClickPreOrNext: Boolean = false,

    //使用现价来计算
    var isUseNowPrice: Boolean = false

)
