/*
 * Groups a symbol's candles with the weight mode and period that produced them, turning each raw
 * item into a CandleStick once, at construction.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZQuoteKline
import net.valvarex.quote.sdk.Weight

class CandleStickSet(kline:DZQuoteKline,weightMode:String,myPeriod:String) {
    var marketId:Int = kline.market_id
    var code:String? = kline.code
    var weight:String = weightMode
    var period:String = myPeriod
    /**
     * Built once from the raw list, so later changes to the source item list do not reach klines.
     */
    val klines:List<CandleStick> = getDataList(kline.dataList)

    /**
     * Passes a fresh DZQuoteKline, Weight.BEFORE mode and period "day" to the primary constructor,
     * then replaces the market and code it read from that blank kline.
     */
    constructor(marketId:Int,code:String?):this(DZQuoteKline(),Weight.BEFORE.mode,"day") {
        this.marketId = marketId
        this.code = code
    }

    private fun getDataList(dataList:List<DZQuoteKline.DZQuoteKlineItem>?):List<CandleStick> {
        // A null or empty source gives an empty list rather than null.
        if (dataList.isNullOrEmpty()) return emptyList()

        val result:MutableList<CandleStick> = ArrayList<CandleStick>()

        for (item in dataList) {
            result.add(CandleStick(item))
        }

        return result
    }

    override fun toString() = "CandleStickSet[" + marketId + ", " + code + ", " + weight + ", " + period + ", " + klines + "]"
}
