/*
 * Notifications for a line layer being updated and for a symbol series being bound to series data.
 */
package net.valvarex.quote.chart.layer

import unnamed.SeriesData

interface LayerCallback {

    /**
     * 图层更新通知
     */
    fun onLayerUpdated(seriesData: SeriesData, layer: LineChartLayer, name: String?)

    /**
     * 绑定图层通知
     */
    fun onLayerBound(seriesData: SeriesData, layer: SymbolSeries, endKey: String?)


}
