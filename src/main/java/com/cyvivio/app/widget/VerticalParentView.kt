/*
 * Takes over a gesture from its children once the movement since the down event is at least as
 * vertical as it is horizontal. Mostly horizontal drags are left to the children.
 */
package com.cyvivio.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

class VerticalParentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    private var downX = -1f
    private var downY = -1f

    /**
     * 对滑动冲突的处理，解决方法：
     * 如果一开始上下滑动的高大于左右的滑动的，那么就把父容器的事件拦截下来。
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                downX = -1f
                downY = -1f
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x
                val moveY = ev.y
                // Ties also intercept, e.g. dx 5 and dy 5. Once this returns true, the later
                // events of the gesture go to this view's onTouchEvent.
                return abs(moveX - downX) <= abs(moveY - downY)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
