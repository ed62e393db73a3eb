/*
 * Draws a marker icon for each signal bean. After a bean is tapped, it also draws a rounded
 * tooltip box with text lines next to that icon. setData copies the incoming items into beans, and
 * each icon draw stores the bean's anchor point, which hitTest later reads to find the tapped
 * bean. handleTouch toggles the selection, and render then rebuilds the lines and draws the box
 * before the text, because the box size is derived from the current lines. Subclasses change the
 * title line and the icon through getTitle and iconResId.
 */
package com.cyvivio.app.main.market.chart.widget.render

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.view.MotionEvent
import com.cyvivio.app.R
import com.cyvivio.app.main.market.chart.entity.ViewSelectedMasterBean
import unnamed.NumberFormatter
import unnamed.ViewUtils

open class SelectedMasterStockSignalRender(context: Context) :
    AbsIconSignalRender<ViewSelectedMasterBean>(context), TextSignalLayer {
    override val lines: MutableList<String> = ArrayList()
    override var textPaint = Paint()
        protected set
    override var bgPaint = Paint()
        protected set

    /**
     * These are pixel values converted from dp; boxWidth adds padding on both sides of the widest
     * line.
     */
    private var padding = ViewUtils.dpToPx(context, 8.0f)
    private var innerPadding = ViewUtils.dpToPx(context, 5.0f)
    /**
     * Width of the widest line, refreshed by drawBox from the current lines; boxWidth and both
     * overflow checks read this cached value.
     */
    private var textWidth = 0f
    private var selected = false
    /**
     * Scrolled x of each icon, recorded by drawIcon during the latest drawIcons pass.
     */
    val xPositions: MutableList<Float> = ArrayList()
    private var selectedBean: ViewSelectedMasterBean? = null

    override val iconResId: Int
        get() = R.drawable.mkt_icon_stage_push

    override val boxWidth: Float
        get() = textWidth + padding * 2

    override val lineHeight: Float
        get() = TextSignalLayer.SignalRenderDefaults.getLineHeight(this)

    init {
        resetPaint()
    }

    /**
     * Converts the icon's x to an index plus the scroll offset and records the scrolled x for that
     * index; nothing is added when maxScroll is zero or when the index equals maxScroll - 1.
     */
    private fun addXPosition(x: Float) {
        val layer = chartLayer
        if (layer.maxScroll == 0) {
            return
        }
        val maxScroll = layer.maxScroll
        val start = layer.getIndexAt(x) + layer.getOffset()
        if (start == maxScroll - 1) {
            return
        }
        xPositions.add(layer.getScrolledX(start))
    }


    /**
     * The box is drawn first, so the text is painted on top of it.
     */
    private fun drawAll(canvas: Canvas) {
        drawBox(canvas)
        drawTexts(canvas)
    }

    /**
     * Returns the first bean, in list order, whose icon-sized rect centred on its pointF and
     * shifted by its tier offset contains the touch; pointF is assigned in drawIcon.
     */
    private fun hitTest(point: PointF): ViewSelectedMasterBean? {
        val width = iconWidth
        val height = iconHeight
        for (bean in beans) {
            val point1 = bean.pointF
            val pointOffset = getTierOffset(bean)
            val rect = RectF(
                point1.x - width / 2,
                point1.y - height / 2 + pointOffset,
                point1.x + width / 2,
                point1.y + height / 2 + pointOffset,
            )
            if (rect.contains(point.x, point.y)) {
                return bean
            }
        }
        return null
    }

    /**
     * True when a box centred on d would start left of 0; for example, with boxWidth 132 and d 50,
     * 50 - 66 < 0.
     */
    private fun isLeftOverflow(d: Float): Boolean {
        return d - boxWidth / 2 < 0f
    }

    open val totalHeight: Float
        get() = TextSignalLayer.SignalRenderDefaults.getTotalHeight(this)

    open val maxTextWidth: Float
        get() = TextSignalLayer.SignalRenderDefaults.getMaxTextWidth(this)

    open fun drawBox(canvas: Canvas) {
        val bean = selectedBean
            ?: return
        // This must be set before boxWidth is read below, since boxWidth is textWidth + 2 *
        // padding; for example, textWidth 100 with padding 16 gives 132.
        textWidth = maxTextWidth
        var x = bean.pointF.x
        val y = bean.pointF.y
        val boxWidth = boxWidth
        val boxHeight = boxHeight
        // With boxWidth 132 and the icon at x 200, the box spans 134 to 266; at x 50 it would
        // cross the left edge, so it starts at 50 and ends at 182.
        val l = when {
            isLeftOverflow(x) -> x
            isRightOverflow(x) -> x - boxWidth + padding
            else -> x - boxWidth / 2
        }
        // x becomes the right edge passed to drawRoundBox; in the right-overflow case it stays at
        // the icon's x.
        if (isLeftOverflow(x)) {
            x += boxWidth
        } else if (!isRightOverflow(x)) {
            x += boxWidth / 2
        }
        // The tier offset added here is the same one hitTest applies to the icon rect.
        val top = (if (fitsAbove(y)) {
            y + innerPadding + iconHeight / 2
        } else {
            y - innerPadding - boxHeight
        }) + getTierOffset(bean)
        drawRoundBox(canvas, l, top, x, top + boxHeight, ViewUtils.dpToPx(context, 5.0f).toFloat())
    }

    open fun drawRoundBox(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        radius: Float
    ) {
        TextSignalLayer.SignalRenderDefaults.drawRoundBox(this, canvas, left, top, right, bottom, radius)
    }

    /**
     * After drawing, stores the icon's bottom-edge point (centerY + iconHeight / 2) in the bean;
     * hitTest, drawBox and drawTexts all position themselves from this value.
     */
    override fun drawIcon(canvas: Canvas, centerX: Float, centerY: Float, data: ViewSelectedMasterBean) {
        super.drawIcon(canvas, centerX, centerY, data)
        addXPosition(centerX)
        val pointF = PointF(centerX, centerY + iconHeight / 2)
        data.pointF = pointF
    }

    open fun drawTexts(canvas: Canvas) {
        val bean = selectedBean
        if (bean == null || lines.isEmpty()) {
            return
        }
        // The left text edge follows the same three cases as drawBox, so the lines start inside
        // the box.
        val x = when {
            isLeftOverflow(bean.pointF.x) -> bean.pointF.x + padding / 2
            isRightOverflow(bean.pointF.x) -> bean.pointF.x - boxWidth + padding * 3 / 2
            else -> bean.pointF.x - boxWidth / 2 + padding
        }
        // y is the first baseline, and each later line moves down by lineHeight.
        var y = if (fitsAbove(bean.pointF.y)) {
            bean.pointF.y + iconHeight / 3 * 4 + innerPadding * 2 + getTierOffset(bean)
        } else {
            bean.pointF.y - boxHeight + innerPadding * 2 + getTierOffset(bean)
        }
        val lineHeight = lineHeight
        for ((index, text) in lines.withIndex()) {
            // Style 1 is bold and style 0 is normal, so only the title line is bold; the paint
            // keeps the last typeface that was set.
            textPaint.typeface = if (index == 0) Typeface.create(Typeface.DEFAULT, 1) else Typeface.create(Typeface.DEFAULT, 0)
            drawTextLine(canvas, x, y, text)
            y += lineHeight
        }
    }

    open fun drawTextLine(canvas: Canvas, x: Float, baseline: Float, text: String) {
        TextSignalLayer.SignalRenderDefaults.drawText(this, canvas, x, baseline, text)
    }

    protected open fun getTitle(): String {
        return context.getString(R.string.dh_home_menu_dsxg)
    }

    /**
     * With four lines, lineHeight 20 and innerPadding 10, this is 4 * 20 + 20 = 100.
     */
    open val boxHeight: Float
        get() = totalHeight + innerPadding * 2

    /**
     * Rebuilds four lines from the selected bean: title, price, time and max rise. A null price or
     * max rise is passed to the formatter as NaN, and a null date shows as --. Without a selected
     * bean, the old lines are kept.
     */
    open fun refreshLines() {
        val bean = selectedBean
            ?: return
        lines.clear()
        lines.add(getTitle())
        lines.add(context.getString(R.string.mkt_stock_price) + NumberFormatter.formatCompact(bean.price ?: Double.NaN, 2))
        lines.add(context.getString(R.string.mkt_populate_time) + "：" + (bean.date ?: "--"))
        lines.add(context.getString(R.string.mkt_dragon_up) + NumberFormatter.formatFixedAlt(bean.maxRise ?: Double.NaN, 2))
    }

    open fun fitsAbove(y: Float): Boolean {
        return y + boxHeight < chartLayer.contentWidth
    }

    open fun isRightOverflow(d: Float): Boolean {
        return d + boxWidth / 2 > chartLayer.contentHeight
    }

    /**
     * While selected, any touch clears the selection and is consumed without a hit test. Otherwise
     * the hit result replaces selectedBean, and the touch is consumed only on a hit; deselecting
     * leaves selectedBean set, but render draws no tooltip unless selected.
     */
    override fun handleTouch(event: MotionEvent): Boolean {
        if (selected) {
            selected = false
            return true
        }
        selectedBean = hitTest(PointF(event.x, event.y))
        if (selectedBean != null) {
            selected = true
            return true
        }
        return false
    }

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /**
     * Each item must be a ViewSelectedRenderProvider; because the copies are built before beans is
     * cleared, a failed cast leaves the old beans in place.
     */
    override fun setData(list: List<*>) {
        val copies = ArrayList<ViewSelectedMasterBean>()
        for (item in list) {
            val bean = ViewSelectedMasterBean()
            copies.add(bean.copyBean(item as ViewSelectedRenderProvider))
        }
        beans.clear()
        beans.addAll(copies)
    }


    override val iconHeight: Int
        get() = ViewUtils.dpToPx(context, 15.0f)

    override val iconWidth: Int
        get() = ViewUtils.dpToPx(context, 15.0f)

    /**
     * Cleared first so that xPositions holds only the positions recorded since this pass began.
     */
    override fun drawIcons(canvas: Canvas) {
        xPositions.clear()
        super.drawIcons(canvas)
    }

    /**
     * Base rendering runs first; the tooltip is drawn only while visible and selected, and the
     * lines are refreshed before drawing because drawBox sizes the box from them.
     */
    override fun render(canvas: Canvas) {
        super.render(canvas)
        if (!isVisible || !selected) {
            return
        }
        refreshLines()
        drawAll(canvas)
    }

    /**
     * Replaces both paints with new instances instead of changing them; an alpha of 178 out of 255
     * makes the box partly transparent. This runs from init, after the property initializers
     * above.
     */
    final override fun resetPaint() {
        super.resetPaint()
        bgPaint = Paint().apply {
            color = ViewUtils.getColor(context, R.color.color_BFF10300)
            alpha = 178
            isAntiAlias = true
        }
        textPaint = Paint().apply {
            color = ViewUtils.getColor(context, R.color.color_FFFFFF)
            textSize = ViewUtils.spToPx(context, 12.0f)
            textAlign = Paint.Align.LEFT
            isAntiAlias = true
        }
    }
}
