/*
 * Holds the statistics for a span of chart bars. NaN and "--" mark values not yet computed, and -1
 * marks an uncounted range.
 */
package com.cyvivio.app.main.market.chart.entity

data class IntervalStatisticsResult(
    var diffValue: Double? = Double.NaN,
    var changePct: Double? = Double.NaN,
    var amplitude: Double? = Double.NaN,
    var tradeDate: Double? = Double.NaN,
    var volume: Double? = Double.NaN,
    var amount: Double? = Double.NaN,
    var startTime: String? = "--",
    var endTime: String? = "--",
    var count: Int? = -1, //统计多少个交易日  从左到右
    var isMinuteK: Boolean = false
) {
    /**
     * Resets every field to the same value as the constructor default, so one instance can be
     * reused between selections.
     */
    fun clear() {
        this.diffValue = Double.NaN
        this.changePct = Double.NaN
        this.amplitude = Double.NaN
        this.tradeDate = Double.NaN
        this.volume = Double.NaN
        this.amount = Double.NaN
        this.startTime = "--"
        this.endTime = "--"
        this.count = -1
        this.isMinuteK = false
    }
}
