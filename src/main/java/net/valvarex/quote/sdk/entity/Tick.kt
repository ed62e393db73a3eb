/*
 * Copies one DZQuoteTick item into a read-only trade record. The price is passed through
 * Utils.formatPrice with 5 as its second argument. Each record is keyed by its parsed time plus
 * its sequence index.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZQuoteTick
import net.valvarex.quote.sdk.Utils
import unnamed.DateTimeUtils
import unnamed.Keyed

/**
 * 逐笔
 */
class Tick(tick: DZQuoteTick.DZQuoteTickItem) : Keyed {
    /** 时间 */
    val time: String?

    /** 标记 */
    val flag: Int

    /** 现价 */
    val price: Double

    /** 现量 */
    val volume: Long

    /** 成交额 */
    val amount: Double

    /** 序号 */
    val index: Int

    /** 持仓 */
    val hold: Long

    /** 交易日 */
    val tradeDay: String?

    /** 交易类型 */
    val tradeType: String?

    init {
        time = tick.time
        flag = tick.flag
        price = Utils.formatPrice(tick.price, 5)
        volume = tick.volume
        amount = tick.amount
        index = tick.index
        hold = tick.hold
        tradeDay = tick.trade_day
        tradeType = tick.trade_type
    }

    /**
     * Example: index 7 and a time that parses to 0 give the key "0_7". Ticks sharing a time stay
     * distinct only through index.
     */
    override fun getKey(): String =
        longTime.toString() + "_" + index

    /**
     * Parsed anew on every read, including each getKey call.
     */
    val longTime: Long
        get() = DateTimeUtils.parseDateTimeOrZero(time)

    override fun toString(): String {
        return "Tick[时间：$time，序号：$index" + "，标记：$flag" + "，现价：$price" + "， 现手：$volume" + "，成交额：$amount]"
    }
}
