/*
 * Adapts a DZTradeTime: each raw day becomes a TimeSection, and null days give an empty list.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZTradeTime

/**
 * 一个市场的交易时间：各交易日的时段，currentDay 为最近的交易日。
 */
class TradeTime(time: DZTradeTime) {
    val marketId: Int = time.market_id

    val days: List<TimeSection> = time.days.orEmpty().map { TimeSection(it) }

    /**
     * The last day in the list; null when there are none.
     */
    val currentDay: TimeSection?
        get() = days.lastOrNull()

    override fun toString(): String = "TradeTime[$marketId, $days]"
}
