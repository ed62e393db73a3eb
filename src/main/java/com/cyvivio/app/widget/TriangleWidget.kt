/*
 * Draws a filled, antialiased triangle inside the view's padded area, with its apex centred on the
 * side chosen by triangleType (0 up, 1 right, 2 down, 3 left). The path is rebuilt on every draw
 * from the current size and padding, and the paint colour is reset from fillColor each time, so
 * only these fields decide the shape and colour.
 */
package com.cyvivio.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class TriangleWidget : View {

    /**
     * Any value other than 0 to 3 leaves the path empty, so nothing is drawn.
     */
    private var triangleType: Int = 0
    private var fillColor: Int = Color.WHITE

    private val paint = Paint()
    private val path = Path()
    private val bounds = RectF(0f,0f, 0f, 0f)

    /**
     * The three constructors set up the paint the same way. Property initialisers run first, so
     * paint already exists here.
     */
    constructor(context: Context) : super(context) {
        this.also {
            paint.isAntiAlias = true
            paint.color = fillColor
            paint.style = Paint.Style.FILL
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.also {
            paint.isAntiAlias = true
            paint.color = fillColor
            paint.style = Paint.Style.FILL
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.also {
            paint.isAntiAlias = true
            paint.color = fillColor
            paint.style = Paint.Style.FILL
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The path object is reused, so without this reset, triangles from earlier draws would
        // pile up in it.
        path.reset()
        paint.color =  fillColor

        //获取宽高和内边距
        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()
        val paddingLeft = paddingLeft.toFloat()
        val paddingRight = paddingRight.toFloat()
        val paddingTop = paddingTop.toFloat()
        val paddingBottom = paddingBottom.toFloat()

        //减少去边距后的宽
        bounds.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
        fun setTriangleParams() {
            when (triangleType) {
                //尖角朝上
                0 -> {
                    path.moveTo(paddingLeft + bounds.width() / 2, paddingTop)
                    path.lineTo(width - paddingRight, height - paddingBottom)
                    path.lineTo(paddingLeft, height - paddingBottom)
                    path.close()
                }
                //尖角朝右
                1 -> {
                    // The apex sits on the right padding edge, halfway down the padded height; the
                    // base is the left padding edge.
                    path.moveTo(width - paddingRight, bounds.height() / 2 + paddingTop)
                    path.lineTo(paddingLeft, height - paddingBottom)
                    path.lineTo(paddingLeft, paddingTop)
                    path.close()
                }
                //尖角朝下
                2 -> {
                    path.moveTo(paddingLeft + bounds.width() / 2, height - paddingBottom)
                    path.lineTo(paddingLeft, paddingTop)
                    path.lineTo(width - paddingRight, paddingTop)
                    path.close()
                }
                //尖角朝左
                3 -> {
                    path.moveTo(paddingLeft, paddingTop + bounds.height() / 2)
                    path.lineTo(width - paddingRight, paddingTop)
                    path.lineTo(width - paddingRight, height - paddingBottom)
                    path.close()
                }
            }
        }
        setTriangleParams()
        canvas?.drawPath(path, paint)
    }
}
