/*
 * Computes statistics for a span of candles and stores them in one result object that is reused
 * across calls. calculate clears the result and sets the minute flag from the panel type. It then
 * computes the open-price difference and its ratio over the whole list. Amplitude, summed totals,
 * start and end time strings and the count are computed over the list without its first candle.
 * The minute flag must be set before the time strings are built, because it decides whether they
 * include hours and minutes.
 */
package com.cyvivio.app.main.market.chart.helper

import com.cyvivio.app.main.market.chart.entity.IntervalStatisticsResult
import com.cyvivio.app.main.market.chart.widget.widget.ChartPanelType
import net.valvarex.quote.chart.layer.CandleChartLayer.Candle
import unnamed.DateTimeUtils

/**
 * 区间统计计算器
 *
 * 负责计算所有区间统计数据
 *
 * 使用示例：
 * ```
 * val calculator = IntervalStatisticsCalculator()
 * calculator.calculate(candleList, ChartPanelType.K_MINUTES_SMALL)
 * val result = calculator.result
 * ```
 */
class IntervalStatisticsCalculator {

    private val dateFormat = "yyyy/MM/dd"
    private val dateTimeFormat = "yyyy/MM/dd HH:mm"
    private var minuteK = false

    /**
     * 计算结果
     */
    val result = IntervalStatisticsResult()

    /**
     * 执行计算
     * @param candleList 算法处理后的K线列表
     * @param chartType 当前时间段
     */
    fun calculate(candleList: List<Candle>?, chartType: ChartPanelType) {
        // A null or empty list returns before clear, so result keeps the values from the previous
        // call.
        if (candleList.isNullOrEmpty()) return

        result.clear()
        updateMinuteK(chartType)

        // 计算各项数据
        result.diffValue = calculateDiffValue(candleList)
        // Example: first open 10 and last open 12 give a difference of 2 and a ratio of 0.2.
        result.changePct = calculateChangePct(result.diffValue ?: Double.NaN, candleList.first())

        // 注意：差值和涨跌幅使用全部K线，其余数据跳过第一根
        val candleSublist = candleList.toMutableList()
        // A single-candle input leaves this list empty. The later steps then yield NaN amplitude,
        // zero totals, "--" times and a count of 0.
        candleSublist.removeFirst()

        // Example: a highest high of 12 and a lowest low of 10 give (12-10)/10 = 0.2. The division
        // is in Float, so a low of 0 does not throw.
        result.amplitude = calculateAmplitude(candleSublist)

        // The Triple is unpacked by position, in the order calculateTotals builds it on its return
        // line.
        val (volume, amount, turnoverRate) = calculateTotals(candleSublist)
        result.volume = volume
        result.amount = amount
        result.tradeDate = turnoverRate

        result.startTime = formatStartTime(candleSublist)
        result.endTime = formatEndTime(candleSublist)

        result.count = countItems(candleSublist)
        result.isMinuteK = minuteK
    }

    /**
     * 计算价格差值
     */
    private fun calculateDiffValue(candleList: List<Candle>): Double {
        return try {
            val k0 = candleList.last().open
            val kN = candleList.first().open
            (k0 - kN).toDouble()
        } catch (e: NoSuchElementException) {
            Double.NaN
        }
    }

    /**
     * 计算涨跌幅
     * @param diffValue 计算后的价格差值
     * @param candleN 第一条蜡烛
     */
    private fun calculateChangePct(diffValue: Double, candleN: Candle): Double {
        if (diffValue.isNaN()) return Double.NaN
        return diffValue / candleN.open
    }

    /**
     * 计算振幅
     */
    private fun calculateAmplitude(candleList: List<Candle>): Double {
        val high: Float? = candleList.maxOfOrNull { it.high }
        val low: Float? = candleList.minOfOrNull { it.low }
        return if (high != null && low != null) {
            ((high - low) / low).toDouble()
        } else {
            Double.NaN
        }
    }

    /**
     * 计算成交量、成交额和换手率
     * @return Triple(volume, amount, tradeDate)
     */
    private fun calculateTotals(candleList: List<Candle>): Triple<Double, Double, Double> {
        // volume and amount are summed in Float and widened to Double only at the return.
        var volume = 0f
        var amount = 0f
        var turnoverRate = 0.0

        candleList.forEach { candle ->
            amount += candle.limitUp
            volume += candle.limitDown
            turnoverRate += candle.turnoverRate
        }

        // The first element is the limitUp sum divided by 100. The second is the limitDown sum.
        // The third is the turnoverRate sum divided by 100.
        return Triple(amount / 100.0, volume.toDouble(), turnoverRate / 100)
    }

    /**
     * 格式化开始时间
     */
    private fun formatStartTime(candleList: List<Candle>): String {
        return try {
            // Only NoSuchElementException from first() on an empty list is caught here. Failures
            // inside the date conversion propagate.
            val dateTimeT = candleList.first().formatDate("yyyy-MM-dd HH:mm:ss")
            val format = if (minuteK) dateTimeFormat else dateFormat
            DateTimeUtils.convertServerToGmt8(dateTimeT, format)
        } catch (e: NoSuchElementException) {
            "--"
        }
    }

    /**
     * 格式化结束时间
     */
    private fun formatEndTime(candleList: List<Candle>): String {
        return try {
            val dateTimeN = candleList.last().formatDate("yyyy-MM-dd HH:mm:ss")
            val format = if (minuteK) dateTimeFormat else dateFormat
            DateTimeUtils.convertServerToGmt8(dateTimeN, format)
        } catch (e: NoSuchElementException) {
            "--"
        }
    }

    /**
     * 统计蜡烛数量
     */
    private fun countItems(candleList: List<Candle>): Int {
        return candleList.size
    }

    /**
     * 判断是否为分钟K
     */
    private fun updateMinuteK(candle1m: ChartPanelType) {
        // Only the two minute panel types produce date-plus-time strings. All other types format
        // the date only.
        minuteK = when (candle1m) {
            ChartPanelType.K_MINUTES_SMALL -> true
            ChartPanelType.K_MINUTES_BIG -> true
            else -> false
        }
    }
}
