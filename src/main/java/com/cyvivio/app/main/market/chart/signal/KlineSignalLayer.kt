/*
 * Provides the signal layer for candle charts. Each candle's date is reformatted from "yyyy-MM-dd
 * H:m:s" into pattern and matched against a signal's date text. Before drawing, the candle's high
 * and low are copied onto the matched signal. The marker's x comes from the candle index and its y
 * from the signal's price. The container must be a CandleChartLayer.
 */
package com.cyvivio.app.main.market.chart.signal

import android.graphics.PointF
import com.cyvivio.app.main.market.chart.signal.BSTSignal.BuySellData
import net.valvarex.quote.chart.layer.CandleChartLayer
import net.valvarex.quote.chart.layer.CandleChartLayer.Candle
import unnamed.DateTimeUtils

class KlineSignalLayer : AbstractSignalLayer<Candle, Candle>() {
    private val line: CandleChartLayer get() = container as CandleChartLayer

    override val dataList: List<Candle>
        get() = line.entries
    override val times: List<Candle>
        get() = line.entries

    override fun offsetIndex(index: Int, offset: Int): Int = index + offset

    override fun computePoint(
        index: Int,
        offset: Int,
        bean: Candle
    ): PointF = PointF().also {
        it.x = line.getXAt(index)
    }

    override fun BuySellData.keyOf(): String = getDateText()

    /**
     * A null formatted date, or a NullPointerException while reformatting, yields an empty key.
     */
    override fun keyOfItem(bean: Candle): String  {
        return try {
            val formatted = if (bean.formatDate("yyyy-MM-dd H:m:s") != null) {
                DateTimeUtils.reformatDate(
                    bean.formatDate("yyyy-MM-dd H:m:s"),
                    "yyyy-MM-dd H:m:s",
                    pattern
                )
            } else ""

            formatted
        } catch (e: NullPointerException){
            ""
        }

    }

    override fun BuySellData.applyBean(bean: Candle) {
        maxPrice = bean.high
        minPrice = bean.low
    }

    /**
     * baseY is ignored, so the height comes from the price value.
     */
    override fun toSignalY(value: Float, baseY: Float): Float = line.getYForPrice(value)
}
