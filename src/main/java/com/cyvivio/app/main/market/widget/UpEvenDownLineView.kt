/*
 * Draws two filled line charts on top of each other, one in the theme's up color and one in its
 * down color, each in its own LineChartLayer set up once when the view is built. Size changes go
 * to both layers. Each draw renders the up layer first, so the down layer paints over it where
 * they overlap.
 */
package com.cyvivio.app.main.market.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import net.valvarex.quote.chart.layer.Coordinates
import net.valvarex.quote.chart.layer.LineChartLayer
import unnamed.PrintUtils
import unnamed.ViewUtils

/**
 * 多颜色分段线性图
 */
class UpEvenDownLineView : View {
    private var upLayer: LineChartLayer? = null
    private var downLayer: LineChartLayer? = null

    private var coordinates: Coordinates? = null



    /**
     * Runs from every constructor. Both layers share stroke width, zero offset and disabled touch,
     * and differ only in line color and gradient tint.
     */
    private fun initLayers() {
        //颜色 红、绿（主题属性）
        val upColor = ViewUtils.getAttrColor(context, com.cyvivio.app.R.attr.quote_up_color)
        val downColor = ViewUtils.getAttrColor(context, com.cyvivio.app.R.attr.quote_down_color)

        val upFillColor = ViewUtils.getAttrColor(context, com.cyvivio.app.R.attr.up_fill_color)
        val downFillColor = ViewUtils.getAttrColor(context, com.cyvivio.app.R.attr.down_fill_color)

        upLayer = LineChartLayer().apply {
            this.setLineColor(upColor)
            this.setFillEnabled(true)
            this.setVisible2(true)

            this.setOffsetValue(0)
            this.setFixedStrokeWidth(3.5f)
            this.setTouchEnabled(false)
            // If the theme fill color is plain white, a fixed pale tint is used instead. The down
            // layer below uses a different fallback tint.
            this.setGradient(upColor, if (upFillColor != Color.WHITE) upFillColor else Color.parseColor("#FFF4F4"), 125)
        }

        downLayer = LineChartLayer().apply {
            this.setLineColor(downColor)
            this.setFillEnabled(true)
            this.setVisible2(true)

            this.setOffsetValue(0)
            this.setFixedStrokeWidth(3.5f)
            this.setTouchEnabled(false)
            this.setGradient(downColor, if (downFillColor != Color.WHITE) downFillColor else Color.parseColor("#F7FFF7"), 125)
        }

        // Padding is read from the view only once here, so padding set after construction does not
        // reach either layer.
        upLayer?.setPadding(0, paddingTop, 0, paddingBottom)
        downLayer?.setPadding(0, paddingTop, 0, paddingBottom)


    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        coordinates?.let {
            draw(canvas)
            if (it.isVisible) {
                it.drawLabels(canvas)
            }
        }

        canvas?.let {
            upLayer?.render(it)
            downLayer?.render(it)
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        upLayer?.setHeight(w.toFloat())
        upLayer?.setWidth(h.toFloat())

        downLayer?.setHeight(w.toFloat())
        downLayer?.setWidth(h.toFloat())
        // Logs each new size under the "UpEvenDown" tag.
        PrintUtils.d("UpEvenDown","w=$w, h=$h")
    }

    constructor(cn: Context) : super(cn) {
        initLayers()
    }

    constructor(cn: Context, attributeSet: AttributeSet) : super(cn, attributeSet) {
        initLayers()
    }

    constructor(cn: Context, attributeSet: AttributeSet, defStyle: Int) : super(cn, attributeSet, defStyle) {
        initLayers()
    }

}
