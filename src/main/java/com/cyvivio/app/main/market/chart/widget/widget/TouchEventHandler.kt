/*
 * Contract for handling touch events, either alone or within a view that may pass a cursor chart
 * view; each method returns a Boolean.
 */
package com.cyvivio.app.main.market.chart.widget.widget

import android.view.MotionEvent
import android.view.View

interface TouchEventHandler {

    /**
     * @param event 触屏事件
     */
    fun onTouchEvent(event: MotionEvent): Boolean

    /**
     * @param event     触屏事件
     */
    fun onTouchEventInView(event: MotionEvent, cursorChart: View?): Boolean
}
