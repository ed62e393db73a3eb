/*
 * Draws a horizontal row of filled dots as a page indicator, one per page, with the current page's
 * dot in the selected color. Colors, page count, current page, radius and spacing come from XML
 * attributes, with defaults when no attributes are given. The minimum size needed for all the dots
 * is computed from the radius, spacing and padding. onMeasure and onSizeChanged raise the size to
 * that minimum, and onDraw centres the row of dots in the measured area.
 */
package net.valvarex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import unnamed.ViewUtils

class CirclePagerGuideView : View {
    private var currentPage: Int = 0
    private var pageCount: Int = 1
    private var normalColor = Color.parseColor("#D8D8D8")
    private var selectedColor = Color.parseColor("#999999")
    /**
     * These initial values are overwritten in initAttributes by every constructor.
     */
    private var dotRadius = 10f
    private var dotSpacing = 10f
    private val paint: Paint = Paint()

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
            context, attrs, defStyle) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attr: AttributeSet?) {
        val normal = Color.parseColor("#D8D8D8")
        val selected = Color.parseColor("#999999")
        if (attr != null) {
            val array = context.obtainStyledAttributes(attr, AttrIds.CirclePagerGuideView)
            normalColor = array.getColor(AttrIds.CirclePagerGuideView_normalColor, normal)
            selectedColor = array.getColor(AttrIds.CirclePagerGuideView_selectedColor, selected)
            currentPage = array.getInt(AttrIds.CirclePagerGuideView_currentPage, 0)
            pageCount = array.getInt(AttrIds.CirclePagerGuideView_pageCount, 1)
            // A missing radius or spacing attribute falls back to 3dp converted to pixels.
            dotRadius = array.getDimensionPixelSize(AttrIds.CirclePagerGuideView_dotRadius,
                    ViewUtils.dp2px(context, 3f)).toFloat()
            dotSpacing = array.getDimensionPixelSize(AttrIds.CirclePagerGuideView_dotSpacing,
                    ViewUtils.dp2px(context, 3f)).toFloat()
            array.recycle()
        } else {
            normalColor = normal
            selectedColor = selected
            dotSpacing = ViewUtils.dp2px(context, 3f).toFloat()
            // Without attributes the radius equals the spacing, so both are 3dp.
            dotRadius = dotSpacing
            currentPage = 0
            pageCount = 1
        }
        paint.isAntiAlias = true
        paint.color = normalColor
        paint.style = Paint.Style.FILL
    }

    private fun getMinHeight(): Int {
        return (dotRadius * 2 + paddingTop + paddingBottom).toInt()
    }

    /**
     * Total width is the dot diameters plus the gaps between dots, plus padding. With 3 pages,
     * radius 10 and spacing 10: 60 + 20 = 80.
     */
    private fun getMinWidth(): Int {
        return (dotRadius * pageCount * 2 + dotSpacing * (pageCount - 1)
                + paddingStart + paddingEnd).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        // With zero or one page, no dots are drawn.
        if (pageCount <= 1) {
            super.onDraw(canvas)
            return
        }
        var width = getMinWidth()
        var height = getMinHeight()
        val realWidth = measuredWidth
        val realHeight = measuredHeight
        // Centres the row of dots. A measured width of 100 and a minimum of 80 give a startLeft of
        // 10. If the measured size is below the minimum, it falls back to the padding instead.
        var startLeft = (realWidth - width) / 2
        var startTop = (realHeight - height) / 2
        if (startLeft < 0) {
            startLeft = paddingStart
        }
        if (startTop < 0) {
            startTop = paddingTop
        }
        for (index in 0 until pageCount) {
            paint.color = if (index == currentPage) selectedColor else normalColor
            // The centre x of the dot at index i is startLeft + r + (2r + s)·i. With startLeft 10,
            // r 10 and s 10, dot 0 is at 20 and dot 2 is at 80.
            canvas?.drawCircle(startLeft + dotRadius + (dotRadius * 2 + dotSpacing) * index,
                    startTop + dotRadius, dotRadius, paint)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize honours an exact spec or caps the minimum at an at-most limit; applyMinSize
        // then raises any result below the dot minimum.
        applyMinSize(View.resolveSize(getMinWidth(), widthMeasureSpec),
                View.resolveSize(getMinHeight(), heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Measures again with the new size, still clamped to the minimum so the dots always fit.
        applyMinSize(w, h)
    }

    /**
     * Acts only as a lower bound: sizes at or above the minimum pass through unchanged.
     */
    private fun applyMinSize(width: Int, height: Int) {
        val minWidth = getMinWidth()
        val minHeight = getMinHeight()
        var useWidth = width
        var userHeight = height
        if (width < minWidth) {
            useWidth = minWidth
        }
        if (height < minHeight) {
            userHeight = minHeight
        }
        setMeasuredDimension(useWidth, userHeight)
    }

}
