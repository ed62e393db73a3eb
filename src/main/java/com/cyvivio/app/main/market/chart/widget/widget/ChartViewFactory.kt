/*
 * Supplies a drawing layer for each indicator type: "风口轮动" gets a HotspotChangeIndexContainer that
 * draws hotspot text beside the cursor, and every other type gets a plain IndexChartView.
 */
package com.cyvivio.app.main.market.chart.widget.widget

import android.content.Context
import net.valvarex.quote.chart.view.IndexChartView
import net.valvarex.quote.chart.view.IndexLayer
import net.valvarex.quote.chart.view.LayerFactory

class ChartViewFactory : LayerFactory {

    /**
     * 根据指标类型创建一个绘图图层
     *
     * @return 一个创建好的绘图图层
     */
    override fun createLayer(context: Context, skillType: String): IndexLayer {
        return if (skillType == "风口轮动") {
            HotspotChangeIndexContainer(context)
        } else {
            IndexChartView()
        }
    }
}
