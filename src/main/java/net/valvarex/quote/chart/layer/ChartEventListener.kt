/*
 * Contract to handle a chart event for a marker layer and series element, and to answer an event
 * query as an Int.
 */
package net.valvarex.quote.chart.layer

import unnamed.SeriesData

interface ChartEventListener {
    /**
     * 处理图表事件
     */
    fun onChartEvent(element: SeriesData?, layer: MarkerChartLayer?, eventData: String?);
    /**
     * 查询是否符合事件
     */
    fun onChartQuery(layer: MarkerChartLayer?,element: SeriesData?,eventData: String?):Int;
}
