/*
 * A chart view that draws several line series at once, with one LineChartLayer per colour. Every
 * constructor resets the chart margin, and setCurveColors rebuilds the line layers attached to the
 * chart.
 */
package com.cyvivio.app.main.market.chart.widget.widget

import android.content.Context
import android.util.AttributeSet
import net.valvarex.quote.chart.layer.LineChartLayer
import net.valvarex.quote.chart.view.ChartViewItem

/**
 * 一个图表，多个数据序列
 */
class MultipleTrendChartView : ChartViewItem {

    var coordinateValScale: Double = 1.0
        set(value) {
            field = value
        }
    var maxMinScale: Double = 1.0
        set(value) {
            field = value
        }
    /**
     * Keyed by colour, so a repeated colour produces only one curve.
     */
    private val curveStyles = mutableMapOf<Int, LineChartLayer>()

    constructor(cn: Context) : super(cn) {
        resetChartMargin()
    }

    // 设置画线的颜色，也即曲线数量
    fun setCurveColors(curveColors: List<Int>) {
        // Old layers are removed from the chart before the map is cleared; otherwise they would
        // stay drawn after the new set is added. Each new layer is unfilled, ignores touch, uses a
        // 3.5 stroke width and is visible, and all of them are added once built.
        curveStyles.values.forEach { chartViewImp.removeLayer(it) }
        curveStyles.clear()
        curveColors.forEach {
            curveStyles[it] = LineChartLayer().apply {
                setFillEnabled(false)
                this.lineColor = it
                setTouchEnabled(false)
                setFixedStrokeWidth(3.5f)
                setVisible2(true)
            }
        }
        curveStyles.values.forEach { chartViewImp.addLayer(it) }
    }

    constructor(cn: Context, attributeSet: AttributeSet) : super(cn, attributeSet, 0) {
        resetChartMargin()
    }

    constructor(cn: Context, attributeSet: AttributeSet, defStyle: Int) : super(cn, attributeSet, defStyle) {
        resetChartMargin()
    }

    fun setNeedCalculateMaxMin(max: Boolean) {
    }
    fun setDrawNumberFix(max: Boolean) {
    }
    fun setLeftScaleShowPercent(max: Boolean) {
    }
}
