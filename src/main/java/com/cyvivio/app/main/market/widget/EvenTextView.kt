/*
 * Custom view that draws a red triangle at its left edge, a green triangle at its right edge, and
 * an even-colored slanted block between them, with a gap on each side. The triangle width and the
 * gap are taken from the view height on the first draw and then kept. The color, size and
 * visibility setters change these fields and ask for a redraw.
 */
package com.cyvivio.app.main.market.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * 红、绿三角与平盘块绘制控件
 */
class EvenTextView : View {

    private val path = Path()
    private val paint = Paint()

    private var redColor = Color.parseColor("#EF5A3C")
    private var greenColor = Color.parseColor("#029A01")
    private var evenColor = Color.parseColor("#FFFFFF")

    /**
     * Triangle base width in pixels. Zero or less makes onDraw use height + 1 and store that value
     * here.
     */
    private var xWidth = 0f
    /**
     * Horizontal gap between each triangle and the block. Zero or less makes onDraw use height - 1
     * and store that value here.
     */
    private var xSpace = 0f

    private var upVisible = true
    private var downVisible = true
    /**
     * A positive value draws the triangles and the block. Zero or less fills the whole view with
     * evenColor instead.
     */
    private var drawMode = 1

    constructor(c: Context) : super(c) {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = evenColor
    }

    constructor(c: Context, attrs: AttributeSet?) : super(c, attrs) {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = evenColor
    }

    constructor(c: Context, attrs: AttributeSet?, defStyle: Int) : super(c, attrs, defStyle) {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = evenColor
    }

    /**
     * The left flag controls the red triangle and the right flag the green one. A hidden side
     * gives the block a vertical edge flush with that side of the view. Unlike the other setters,
     * this one calls invalidate, so it must be called on the UI thread.
     */
    fun setSidesVisible(left: Boolean, right: Boolean) {
        this.downVisible = right
        this.upVisible = left
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas);
        canvas?.drawColor(0)
        if (drawMode > 0) {
            val w = width.toFloat()
            val h = height.toFloat()
            // The value is stored, so a later change in height keeps the earlier width and gap
            // until setXWidth or setXSpace is called.
            val xw = when {
                xWidth > 0 -> xWidth
                else -> (h + 1f).apply { xWidth = this }
            }
            val xs = when {
                xSpace > 0 -> xSpace
                else -> (h - 1f).apply { xSpace = this }
            }

            if (upVisible) {
                //红色区域
                paint.color = redColor
                path.reset()
                path.moveTo(0f, 0f)
                path.lineTo(xw, 0f)
                path.lineTo(0f, h)
                path.close()
                canvas?.drawPath(path, paint)
            }

            //绿色
            if (downVisible) {
                path.reset()
                path.moveTo(w, 0f)
                path.lineTo(w - xw, h)
                path.lineTo(w, h)
                path.close()
                paint.color = greenColor
                canvas?.drawPath(path, paint)
            }

            // Example with w=200, h=20 and both sides shown: xw=21 and xs=19, so red is
            // (0,0)-(21,0)-(0,20), green is (200,0)-(179,20)-(200,20), and the block is
            // (40,0)-(19,20)-(160,20)-(181,0), with its slanted edges parallel to the triangles
            // and 19 px from them.
            val xLeftWidth = if (upVisible) xw else 0f
            val xRightWidth = if (downVisible) xw else 0f
            val xLeftSpace = if (upVisible) xs else 0f
            val xRightSpace = if (downVisible) xs else 0f
            //平盘块
            path.reset()
            path.moveTo(xLeftWidth + xLeftSpace, 0f)
            path.lineTo(xLeftSpace, h)
            path.lineTo(w - xRightWidth - xRightSpace, h)
            path.lineTo(w - xRightSpace, 0f)
            path.close()
            paint.color = evenColor
            canvas?.drawPath(path, paint)
        }else{
            canvas?.drawColor(evenColor);
        }
    }

    fun setRedColor(upColor: Int) {
        this.redColor = upColor
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate()
    }

    fun setGreenColor(downColor: Int) {
        this.greenColor = downColor
        postInvalidate()
    }

    fun setEvenColor(evenColor: Int) {
        this.evenColor = evenColor
        postInvalidate()
    }



    /**
     * Passing zero or less makes the next draw take the width from the height again.
     */
    fun setXWidth(width:Float){
        this.xWidth = width
        postInvalidate()
    }

    fun setXSpace(space:Float){
        this.xSpace = space
        postInvalidate()
    }
}
