/*
 * Draws a square icon 15 dp wide for each AI stock-selected signal bean. The icons are pinned to a
 * fixed Y, so neither the price nor the tier moves them. Selection and touch have no effect.
 */
package com.cyvivio.app.main.market.chart.widget.render

import android.content.Context
import android.view.MotionEvent
import com.cyvivio.app.R
import com.cyvivio.app.main.market.chart.entity.AiStockSelectedSignalBean
import unnamed.ViewUtils

class AiStockSelectedSignalRender(context: Context) : AbsIconSignalRender<AiStockSelectedSignalBean>(context) {

    override val iconResId: Int
        get() = R.drawable.icon_chart_ai_stock_selected_signal

    override val iconWidth: Int
        get() = ViewUtils.dpToPx(context, 15f)

    override val iconHeight: Int
        get() = iconWidth  // 正方形图标，高度与宽度相同

    init {
        resetPaint()
    }

    /**
     * 用传入的数据替换全部信号数据
     */
    override fun setData(data: List<*>) {
        val wrap = mutableListOf<AiStockSelectedSignalBean>()
        for (bean in data) {
            wrap.add(bean as AiStockSelectedSignalBean)
        }
        this.beans.clear()
        this.beans.addAll(wrap)
    }

    /**
     * Places every icon so that its bottom edge sits on the chart layer's contentWidth value.
     */
    override fun getFixedY(): Float {
        return this.chartLayer.contentWidth - this.iconHeight
    }

    override fun setSelected(selected: Boolean) {
    }

    /**
     * Never consumes the touch event.
     */
    override fun handleTouch(ev: MotionEvent): Boolean {
        return false
    }
}
