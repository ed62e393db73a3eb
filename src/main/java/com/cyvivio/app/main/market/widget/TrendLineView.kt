/*
 * Draws a single filled line chart through one LineChartLayer, which is styled from theme
 * attributes when the view is built. The view passes its size changes to the layer and hands each
 * draw to it.
 */
package com.cyvivio.app.main.market.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import net.valvarex.quote.chart.layer.LineChartLayer
import unnamed.ViewUtils

class TrendLineView : View {
    private var lineLayer: LineChartLayer? = null



    /**
     * Runs from every constructor, so the layer exists before the first size change or draw.
     */
    private fun initLayers() {
        // 线条颜色与填充颜色（主题属性）
        val lineColor = ViewUtils.getAttrColor(context, com.cyvivio.app.R.attr.quote_up_color)
        val fillColor = ViewUtils.getAttrColor(context, com.cyvivio.app.R.attr.up_fill_color)
        lineLayer = LineChartLayer().apply {
            this.setLineColor(lineColor)
            this.setFillEnabled(true)
            this.setOffsetValue(0)
            this.setVisible2(true)
            this.setFixedStrokeWidth(3.5f)
            this.setTouchEnabled(false)
            // If the theme fill color is plain white, a fixed pale tint is used for the gradient
            // instead.
            this.setGradient(lineColor, if (fillColor != Color.WHITE) fillColor else Color.parseColor("#FFF4F4"), 125)
        }

        // The top padding is read from the view once here, so later padding changes do not reach
        // the layer. The bottom keeps 10 dp, converted to pixels.
        this.lineLayer?.setPadding(0, paddingTop, 0, ViewUtils.dp2px(context, 10f))

    }

    constructor(cn: Context) :super(cn){
        initLayers()
    }

    constructor(cn: Context, attributeSet: AttributeSet):super(cn,attributeSet){
        initLayers()
    }

    constructor(cn: Context, attributeSet: AttributeSet, defStyle:Int):super(cn,attributeSet,defStyle){
        initLayers()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.let {
            lineLayer?.render(it)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        lineLayer?.setHeight(w.toFloat())
        lineLayer?.setWidth(h.toFloat())
    }
}
