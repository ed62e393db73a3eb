/*
 * Turns one raw K-line item into a price bar, rounding the price fields on the way and leaving
 * room for a previous close that is filled in elsewhere.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZQuoteKline
import net.valvarex.quote.sdk.Utils

class CandleStick//copy from DZQuoteKlineItem -> CandleStick, and then other variables added.
(item:DZQuoteKline.DZQuoteKlineItem) {
    var time:String? = null
    var open = 0.0
    var high = 0.0
    var low = 0.0
    var close = 0.0
    var volume = 0.0
    var amount = 0.0
    var avg = 0.0
    var hold = 0.0
    var tradeRate = 0.0
    var circCapital = 0.0
    var prevClose = 0.0
    var tradeDay:String? = null

    // Only open, high, low, close and avg go through formatPrice; volume, amount, hold, tradeRate
    // and circCapital are copied unchanged, and prevClose always starts as NaN.
    init {
        time = item.time
        open = formatPrice(item.open)
        high = formatPrice(item.high)
        low = formatPrice(item.low)
        close = formatPrice(item.close)
        volume = item.volume
        amount = item.amount
        tradeDay = item.trade_day
        avg = formatPrice(item.avg)
        hold = item.hold
        tradeRate = item.trade_rate
        circCapital = item.circ_capital
        prevClose = Double.NaN
    }

    // Empty candle: every value unset
    constructor():this(DZQuoteKline.DZQuoteKlineItem()) {
        time = null
        open = Double.NaN
        high = Double.NaN
        low = Double.NaN
        close = Double.NaN
        volume = Double.NaN
        amount = Double.NaN
        avg = Double.NaN
        hold = Double.NaN
        tradeRate = Double.NaN
        circCapital = Double.NaN
        prevClose = Double.NaN
        tradeDay = null
    }

    // Delegates to Utils.formatPrice with the fixed second argument 5, the same call
    // DealStatistics uses for its price.
    private fun formatPrice(price:Double):Double {
        return Utils.formatPrice(price,5)
    }

    override fun toString():String {
        return "CandleStick[" + time + ", " + open + ", " + close + ", " + high + ", " + low + ", " + volume + ", " + amount + ", " + tradeDay + ", " + avg + ", " + hold + ", " + tradeRate + ", " + circCapital + "]"
    }
}
