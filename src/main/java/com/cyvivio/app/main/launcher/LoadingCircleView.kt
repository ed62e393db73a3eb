/*
 * Draws a three-dot loading indicator in which one dot is drawn larger, and moves that larger dot
 * along every 200 ms. Each onDraw paints the dots and posts run() with a 200 ms delay. run()
 * advances dotIndex and invalidates, which leads to the next onDraw, so the loop keeps itself
 * going. Detaching the view removes the pending callback and ends the loop. onSizeChanged enlarges
 * the stored size to a minimum derived from the dot radii and padding.
 */
package com.cyvivio.app.main.launcher

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import unnamed.ViewUtils

class LoadingCircleView : View, Runnable {
    private val paint = Paint()
    private var width = 0
    private var height = 0
    private var dotIndex = 0
    private var dotRadius = 8f
    private var activeRadius = 12f
    private var activeScale = 1f
    var color:Int = Color.parseColor("#EA5514")

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    init {
        paint.isAntiAlias = true
        paint.color = color
        paint.style = Paint.Style.FILL

        paint.maskFilter = BlurMaskFilter(1f, BlurMaskFilter.Blur.SOLID)
        dotRadius = ViewUtils.dpToPx(context, 4f).toFloat()
        activeRadius = ViewUtils.dpToPx(context, 6f).toFloat()
    }


    private fun scheduleNextFrame() {
        removeCallbacks(this)
        postDelayed(this, 200)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f

        (0 until 3).forEach {
            // Centres sit 5 radii apart. With a 4 px radius they are at 4, 24 and 44 px after
            // paddingStart.
            val x = dotRadius * (it * 5 + 1) + paddingStart
            if (it == dotIndex) {
                canvas?.drawCircle(x, y, activeRadius * activeScale, paint)
            } else {
                canvas?.drawCircle(x, y, dotRadius, paint)
            }
        }

        // Each draw replaces any pending run() with one 200 ms later, which advances the dot and
        // redraws, so a single loop runs until detach removes the callback.
        scheduleNextFrame()
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The third dot's centre is at 11 radii, so 12 radii reach its right edge. The extra 4 dp
        // leaves room for the larger active dot.
        val minWidth = dotRadius * 12 + ViewUtils.dpToPx(context, 4f) +
                paddingStart + paddingEnd
        val minHeight = activeRadius * 2 + paddingTop + paddingBottom
        // onDraw centres the dots vertically on this clamped height rather than on the view's own
        // height.
        height = if (h < minHeight) minHeight.toInt() else h
        width = if (w < minWidth) minWidth.toInt() else w
        setMeasuredDimension(width, height)
    }


    override fun run() {
        dotIndex += 1
        // Wraps the index so it cycles 0, 1, 2, 0.
        if (dotIndex >= 3) {
            dotIndex = 0
        }
        invalidate()
    }
}
