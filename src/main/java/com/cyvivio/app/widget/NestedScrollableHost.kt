/*
 * Resolves touch conflicts between a scrollable child and the nearest ancestor ViewPager2 by
 * toggling requestDisallowInterceptTouchEvent on the parent during onInterceptTouchEvent. A DOWN
 * event records the start point and claims the gesture for the child. Each later MOVE decides,
 * from the distance travelled and the child's remaining scroll room along the pager's orientation,
 * whether to hand the gesture back to the pager. downX and downY carry state between these calls,
 * so a MOVE is only meaningful after its DOWN has passed through.
 */
package com.cyvivio.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * 嵌套滑动宿主，处理父视图 ViewPager2 与子视图之间的滑动冲突
 * 以下情况父视图拦截:
 * 1、父视图是横向ViewPage时，触发X轴滑动请求并且子视图不能继续向该方向滚动
 * 2、父视图是竖向ViewPage时，触发Y轴滑动请求并且子视图不能继续向该方向滚动
 * */
class NestedScrollableHost : FrameLayout {
    constructor(context: Context) : super(context) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Set from the system touch slop in both constructors; the zero initializer runs first and is
     * then overwritten.
     */
    private var touchSlop = 0
    private var downX = 0f
    private var downY = 0f

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // The sign is flipped because a finger moving in a positive direction pulls content the
        // opposite way; e.g. delta 20 (finger moving right) gives direction -1, asking whether the
        // child can still scroll left.
        val direction = -Math.signum(delta).toInt()
        when (orientation) {
            0 -> return getChild()?.canScrollHorizontally(direction) ?: false
            1 -> return getChild()?.canScrollVertically(direction) ?: false
        }
        // Only orientation values 0 and 1 are handled; anything else throws.
        throw IllegalArgumentException()
    }

    private fun getChild(): View? {
        // Only the first child is checked, so the scrollable view must be the host's first child.
        return if (childCount > 0) getChildAt(0) else null
    }

    private fun handleInterceptTouch(ev: MotionEvent) {
        val viewPager = getParentViewPager() ?: return
        val orientation = viewPager.orientation
        // 如果子视图在viewpager的方向上正反两个方向都不能滚动则直接交给viewpager处理
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            return
        }
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            // Disallow the parents to intercept touch events.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val dx = ev.x - downX
            val dy = ev.y - downY
            // 按viewpager方向缩放x，y轴的移动量，缩放后均未超出 touchSlop 则忽略事件
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
            val scaledDx = abs(dx) * if (isVpHorizontal) 0.5f else 1.0f
            val scaledDy = abs(dy) * if (isVpHorizontal) 1.0f else 0.5f
            // Nothing is decided until the scaled movement passes the slop, so small jitters keep
            // the child in control.
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // 横向viewpager且夹角大于45度或者竖向viewpager且夹角小于45度 即流向与viewpager的方向垂直的则直接进入父视图的viewpager处理
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // 如果还可以朝该方向滚动(x或y)，则同样由子view处理事件否则由父视图处理
                    if (canChildScroll(orientation, if (isVpHorizontal) dx else dy)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    /**
     * 查找父视图的ViewPage2
     */
    private fun getParentViewPager(): ViewPager2? {
        // Walks up the parent chain until a ViewPager2 is found or the chain leaves the View
        // hierarchy, where null ends the search.
        var v: View? = parent as? View
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View
        }
        return v as? ViewPager2
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleInterceptTouch(ev)
        // The host never intercepts for itself; it only steers the parent and returns the default
        // FrameLayout result.
        return super.onInterceptTouchEvent(ev)
    }

}
