/*
 * Contract for creating an IndexLayer from a context and an end key.
 */
package net.valvarex.quote.chart.view

import android.content.Context

interface LayerFactory {
    /**
     * 创建的指标层 和 数据层
     */
    fun createLayer(context: Context, endKey: String): IndexLayer;
}
