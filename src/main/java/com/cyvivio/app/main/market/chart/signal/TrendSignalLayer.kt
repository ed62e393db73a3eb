/*
 * Provides the signal layer for intraday line charts. Timestamps are formatted in China time with
 * pattern and matched to each signal's short date text. Points come from the LineChartLayer, and
 * each value string is parsed into lastPrice. If the container is not a LineChartLayer, both lists
 * are empty and no point is drawn.
 */
package com.cyvivio.app.main.market.chart.signal

import android.content.Context
import android.graphics.PointF
import com.cyvivio.app.main.market.chart.signal.BSTSignal.BuySellData
import net.valvarex.quote.chart.layer.LineChartLayer
import unnamed.DateTimeUtils

class TrendSignalLayer : AbstractSignalLayer<String, Long>() {
    private val chartLayer: LineChartLayer?
        get() = container as? LineChartLayer

    override fun initSignal(context: Context, preferSell: Boolean) {
        super.initSignal(context, preferSell)
        requireBstSignal().outputDateFormat = "HH:mm"
        // Trend signals are switched on at init, so their points draw without further setup.
        requireBstSignal().active = true
    }

    /**
     * The bounds check uses the index alone, without the offset.
     */
    override fun offsetIndex(index: Int, offset: Int): Int = index

    override fun computePoint(
        index: Int,
        offset: Int,
        bean: String
    ): PointF {
        return chartLayer?.getPointAt(offset+index, index) ?: PointF(0f, 0f)
    }

    override fun BuySellData.keyOf(): String = getShortDateText()

    override fun keyOfItem(bean: Long): String = formatTime(bean)

    override fun BuySellData.applyBean(bean: String) {
        // A value that is not numeric throws NumberFormatException, which ends drawSignals for the
        // frame.
        lastPrice = bean.toFloat()
    }

    /**
     * The height comes straight from the chart point.
     */
    override fun toSignalY(value: Float, baseY: Float): Float = baseY

    override val dataList: List<String>
        get() = chartLayer?.values ?: emptyList()

    override val times: List<Long>
        get() = chartLayer?.times ?: emptyList()

    fun formatTime(time: Long): String {
        return DateTimeUtils.formatInChina(time, pattern)
    }
}
