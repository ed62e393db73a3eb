/*
 * Draws a row of page-indicator dots, one per page, with the current page in a different color
 * and, for page type 1, drawn as a wider pill. Attributes supply colors, radius, count and
 * starting index; the setters change count, index, colors and type. minWidth and minHeight give
 * the smallest size that holds the row, and enforceMinSize raises the measured size to it on size
 * changes and when the count is set. onDraw centers the row in the measured area and falls back to
 * the padding when the area is too small.
 */
package com.cyvivio.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.cyvivio.AttrIds
import unnamed.ViewUtils

class CirclePagerGuideView : View {

    private var selectedColor = Color.parseColor("#999999")
    private var unselectedColor = Color.parseColor("#D8D8D8")
    private var currentIndex = 0
    private var dotRadius = 5f
    private var pageCount = 1
    /**
     * setPageType keeps only 0 or 1 and turns anything else into 0; starting at 1 means the pill
     * layout is used until setPageType(0) is called.
     */
    private var pageType = 1
    private val dotPaint = Paint()

    private val minHeight: Int get() = (paddingTop + paddingBottom + dotRadius * 2).toInt()
    /**
     * Dots of diameter 2r sit 3r apart, giving a width of r*(3(n-1)+2) plus padding. With n=4 and
     * r=5 that is 5*(9+2)=55. Page type 1 sets them 4r apart with a 5r pill for the current page,
     * r*(4(n-1)+5): 5*(12+5)=85 for the same n and r.
     */
    private val minWidth: Int get() = (paddingStart + paddingEnd + dotRadius * (if (pageType == 1) 4 * (pageCount - 1) + 5 else 3 * (pageCount - 1) + 2)).toInt()

    constructor( context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor( context: Context,  attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor( context: Context,  attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    /**
     * Calls setMeasuredDimension outside onMeasure, raising each dimension to its minimum; a later
     * measure pass can replace this size.
     */
    private fun enforceMinSize(w: Int, h: Int) {
        val minWidth = minWidth
        val minHeight = minHeight

        var timesWidth = w
        var timesHeight = h

        if (timesWidth < minWidth) {
            timesWidth = minWidth
        }

        if (timesHeight < minHeight) {
            timesHeight = minHeight
        }

        setMeasuredDimension(timesWidth, timesHeight)
    }

    private fun readAttributes( context: Context,  attributeSet: AttributeSet?) {
        val selectedColor = selectedColor
        val unselectedColor = unselectedColor

        if (attributeSet != null) {
            val typedAttributeArray = context.obtainStyledAttributes(attributeSet, AttrIds.CirclePagerGuideView)
            this.selectedColor = typedAttributeArray.getColor(
                3,
                selectedColor)
            this.unselectedColor = typedAttributeArray.getColor(
                1,
                unselectedColor)
            this.currentIndex = typedAttributeArray.getInt(
                0,
                0)
            this.pageCount = typedAttributeArray.getInt(
                2,
                1)
            // The radius comes from attribute index 5 in whole pixels, 3dp by default; without
            // attributes it is 2dp instead.
            this.dotRadius = typedAttributeArray.getDimensionPixelSize(
                5,
                ViewUtils.dpToPx(context, 3f)).toFloat()

            typedAttributeArray.recycle()
        } else {
            this.selectedColor = selectedColor
            this.unselectedColor = unselectedColor
            this.dotRadius = ViewUtils.dpToPx(context, 2f).toFloat()
            this.currentIndex = 0
            this.pageCount = 1
        }

        dotPaint.isAntiAlias = true
        dotPaint.color = this.selectedColor
        dotPaint.style = Paint.Style.FILL
    }

    fun setCurrentIndex(index: Int) {
        // An out-of-range index is ignored, but a redraw is still posted.
        if (index in 0..(pageCount - 1)) {
            currentIndex = index
        }
        postInvalidate()
    }

    fun setPageCount(pageCount: Int) {

        if(pageCount > 0) {
            this.pageCount = pageCount
        }

        // Reapplies the minimum size because minWidth grows with the page count.
        enforceMinSize(width, height)
        postInvalidate()
    }

    fun setPageAndCount(pageCount: Int, index: Int) {
        setPageCount(pageCount)
        // The index is checked against the count just set, so an index valid only for the new
        // count is accepted; the redraw posted by setPageCount covers this change.
        if (index in 0..(this.pageCount - 1)) {
            currentIndex = index
        }
    }

    fun setColors( selectedColor: Int?,  unselectedColor: Int?) {
        if (selectedColor != null) {
            this.selectedColor = selectedColor
        }

        if (unselectedColor != null) {
            this.unselectedColor = unselectedColor
        }
    }

    override fun onDraw(canvas: Canvas) {
        // A count of one or less draws nothing.
        if (pageCount <= 1) {
            super.onDraw(canvas)
            return
        }

        val minWidth = minWidth
        val minHeight = minHeight

        val availableWidth = measuredWidth
        val availableHeight = measuredHeight

        // Integer centering: with measuredWidth 100 and minWidth 85 the row starts (100-85)/2 = 7
        // px in. A negative result means the view is narrower than the row, so the row starts at
        // the padding instead.
        var leftPadding = (availableWidth - minWidth) / 2
        var topPadding = (availableHeight - minHeight) / 2

        if (leftPadding < 0) {
            leftPadding = paddingStart
        }
        if (topPadding < 0) {
            topPadding = paddingTop
        }

        val selectedColor = selectedColor

        // 选中项之后的圆点的水平偏移
        var moveOnX = 0f

        when (pageType) {
            1 -> {
                for (index in 0..(pageCount - 1)) {
                    val originX = leftPadding + moveOnX + (4 * index + 1).toFloat() * dotRadius
                    val originY = topPadding.toFloat() + dotRadius

                    if (index == currentIndex) {
                        dotPaint.color = unselectedColor
                        canvas?.drawRoundRect(originX - dotRadius, topPadding.toFloat(), originX - dotRadius + 5 * dotRadius,
                            topPadding.toFloat() + 2 * dotRadius, dotRadius, dotRadius, dotPaint)
                        // Every dot after the pill moves 3r right, because the pill is 5r wide
                        // where a dot is 2r. With r=5 and the pill at index 1 spanning 20 to 45,
                        // the dot at index 2 moves from centre 45 to 60, leaving the same 2r gap
                        // as between plain dots.
                        moveOnX = 3 * dotRadius
                    } else {
                        dotPaint.color = selectedColor

                        canvas?.drawCircle(originX, originY, dotRadius, dotPaint)
                    }
                }
            }

            else -> {
                for (index in 0..(pageCount - 1)) {
                    val color = if (index == currentIndex) unselectedColor else selectedColor
                    dotPaint.color = color
                    // Centres step by 3r starting r in: with r=5 they fall at 5, 20 and 35,
                    // leaving a gap of r between dots.
                    val circleX = leftPadding + (3 * index + 1) * dotRadius
                    val circleY = topPadding + dotRadius

                    canvas?.drawCircle(circleX, circleY, dotRadius, dotPaint)
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        enforceMinSize(w, h)
    }

    fun setPageType(pageType: Int) {
        this.pageType = when (pageType) {
            0,1 ->  pageType
            else -> 0
        }


        postInvalidate()
    }
}
