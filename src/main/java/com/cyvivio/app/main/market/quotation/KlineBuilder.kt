/*
 * Builds the candle list for a chart from its trend points: each point reuses a candle already in
 * the data set with the same timestamp, or else gets a flat candle whose four prices are one
 * value. That value is the open of the set's candle one interval earlier when there is one,
 * otherwise the point's own price; each made candle carries yesterday's close and a formatted time
 * code.
 */
package com.cyvivio.app.main.market.quotation

import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet
import net.valvarex.quote.chart.layer.CandleChartLayer
import unnamed.DateTimeUtils

object KlineBuilder {

    /**
     * One minute in milliseconds; a point at 120000 looks for a set candle at 60000.
     */
    private const val INTERVAL = 60 * 1000L

    fun buildKlines(
        set: KlineDataSet,
        helper: TrendChartData,
        interval: Long = INTERVAL
    ): List<CandleChartLayer.Candle> {
        val yesterdayClose = helper.preClose.toFloat()
        val result = ArrayList<CandleChartLayer.Candle>()

        // 以时间戳为键索引已有K线
        val resultMap = set.klines.associateBy { it.timestamp }.toMutableMap()

        // Output order follows the trend points; made candles are never put into resultMap, so the
        // earlier-candle lookup only sees the set's own klines.
        for (data in helper.chartBean.dataSet) {
            if (data.timeMills == 300L) {
                continue
            }
            val timestamp = data.serverTimeMills.toLong()

            var candle: CandleChartLayer.Candle? = resultMap[timestamp]

            if (candle == null) {
                val preCandle = resultMap[timestamp - interval]
                if (preCandle != null) {
                    candle = CandleChartLayer.Candle().apply {
                        this.timestamp = timestamp
                        close = preCandle.open
                        open = preCandle.open
                        high = preCandle.open
                        low = preCandle.open
                        code = DateTimeUtils.formatWithPattern(timestamp, "yyyy-M-d H:m:s")
                        prevClose = yesterdayClose
                    }
                } else {
                    val value = data.nowPrice.toFloat()
                    candle = CandleChartLayer.Candle().apply {
                        this.timestamp = timestamp
                        close = value
                        open = value
                        high = value
                        low = value
                        code = DateTimeUtils.formatWithPattern(timestamp, "yyyy-M-d H:m:s")
                        prevClose = yesterdayClose
                    }
                }
            }

            result.add(candle)
        }

        return result
    }
}
