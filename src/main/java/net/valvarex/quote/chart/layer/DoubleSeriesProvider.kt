/*
 * Contract for supplying a line's values as a list of doubles.
 */
package net.valvarex.quote.chart.layer

interface DoubleSeriesProvider {
    /**
     * 获取线段上的值
     */
    fun getValues():List<Double>;
}
