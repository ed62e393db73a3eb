/*
 * Contract for a canvas render whose data, visibility and selection are set from outside, and
 * which can consume touch events.
 */
package com.cyvivio.app.main.market.chart.widget.render

import android.view.MotionEvent
import net.valvarex.quote.chart.layer.CanvasRender

/**
 * 可选中、可接收点击的信号渲染能力。
 */
interface SelectableSignalRender : CanvasRender {
    fun setData(list: List<*>)
    fun setVisible(isVisible: Boolean)
    fun setSelected(selected: Boolean)
    fun handleTouch(event: MotionEvent): Boolean
}
