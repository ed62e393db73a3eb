/*
 * Draws a text box beside the chart's cross-line cursor that lists the cached hotspot entries for
 * the date under the cursor. On each render, while the base layer is visible, refreshContent maps
 * the cursor's x to a timestamp, formats it as a yyyy-MM-dd date, filters HotspotDataSource by
 * that date and builds "name：description" lines. drawBox then measures those lines and draws a
 * rounded background, and drawTexts writes the lines over it. The box and text move to the left of
 * the cursor when isLeftSide (SignalRenderDefaults.isBeyondWidth) returns true. Measuring and
 * drawing go through TextSignalLayer.SignalRenderDefaults, which is handed this object for its
 * lines, paints and lineHeight.
 */
package com.cyvivio.app.main.market.chart.widget.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.MotionEvent
import com.cyvivio.app.main.market.chart.widget.render.TextSignalLayer
import net.valvarex.quote.chart.layer.CrossLineLayer
import net.valvarex.quote.chart.view.IndexLayer
import unnamed.DateTimeUtils
import unnamed.HotspotChange
import unnamed.HotspotDataSource
import unnamed.ViewUtils

class HotspotChangeIndexContainer(
    private val context: Context
) : IndexLayer(), TextSignalLayer {

    /**
     * Date of the last cursor position, compared with HotspotChange.date when filtering; only
     * refreshContent writes it.
     */
    private var currentDate = ""

    private var contentLines: MutableList<String> = mutableListOf()
    /**
     * Width of the widest line, set in drawBox and read by boxWidth and drawTexts, so drawBox must
     * run before drawTexts in each render.
     */
    private var maxTextWidth: Float = 0f

    override lateinit var bgPaint: Paint
    override lateinit var textPaint: Paint

    private var cornerRadius: Float = ViewUtils.dp2px(context, 6f).toFloat()
        get() = field
    private var horizontalPadding: Int = ViewUtils.dp2px(context, 5f)
    private var verticalPadding: Int = ViewUtils.dp2px(context, 6f)

    init {
        initPaints()
    }

    /**
     * Turns the cursor's x into an index into the full timestamp list. Dividing by the point width
     * gives the visible slot, clampIndex bounds it, and offset shifts it to an absolute index; for
     * example (95 - 5) / 10 = 9.0, giving slot 9, and with offset 100 the result is 109.
     */
    private fun findTimeIndex(): Int {
        val crossLine = cursorLayer ?: CrossLineLayer()
        val pointX = crossLine.touchPoint
        // 计算触屏点的数据索引
        val touchIndex = (pointX.x - crossLine.paddingTop).div(crossLine.pointWidth)
        // 原始集合的索引
        return crossLine.clampIndex(touchIndex.toInt()) + crossLine.offset
    }

    private fun getTimeList(): List<Long> {
        return (cursorLayer ?: CrossLineLayer()).timestamps
    }

    /**
     * Reads the whole hotspot list on every call and keeps the items whose date equals
     * currentDate, so refreshContent must set currentDate first.
     */
    private fun filterHotspotsByDate(): List<HotspotChange> {
        val allItems = HotspotDataSource.getHotspotChangeList()
        return allItems.filter { item ->
            currentDate == item.date
        }
    }

    /**
     * Non-null only when the base layer is a CrossLineLayer; otherwise callers fall back to a
     * fresh CrossLineLayer instance.
     */
    private val cursorLayer: CrossLineLayer?
        get() = baseLayer as? CrossLineLayer

    private val cursorPointF: PointF
        get() = (cursorLayer ?: CrossLineLayer()).touchPoint

    /**
     * Order matters: refreshContent fills contentLines, drawBox derives maxTextWidth from them,
     * and drawTexts places text using that width.
     */
    override fun render(canvas: Canvas) {
        super.render(canvas)
        if (baseLayer.isVisible) {
            refreshContent()
            drawBox(canvas)
            drawTexts(canvas)
        }
    }

    private fun drawBox(canvas: Canvas) {
        if (contentLines.isNotEmpty()) {
            val cursorLayer = cursorPointF
            val boxLeft = cursorLayer.x
            maxTextWidth = getMaxTextWidth()
            val boxWidth = this.boxWidth
            val boxHeight = getBoxHeight()
            val boxTop = 0f
            val boxBottom = boxTop + boxHeight

            val finalLeft: Float
            val finalRight: Float

            // On the left side the box extends leftwards from one padding before the cursor;
            // otherwise it starts one padding after it. For example, with cursor x 200, padding 10
            // and width 80, it spans 210 to 290.
            if (isLeftSide(cursorLayer.x)) {
                finalLeft = boxLeft - horizontalPadding
                finalRight = finalLeft - boxWidth
            } else {
                finalLeft = boxLeft + horizontalPadding
                finalRight = finalLeft + boxWidth
            }

            drawRect(
                canvas,
                left = finalLeft,
                top = boxTop,
                right = finalRight,
                bottom = boxBottom,
                cornerRadius = cornerRadius
            )
        }
    }

    override val lines: MutableList<String>
        get() = contentLines

    /**
     * Widest line plus padding on both sides, for example 60 + 2 * 10 = 80.
     */
    override val boxWidth: Float
        get() = maxTextWidth + 2 * horizontalPadding

    private fun getTextHeight(): Float {
        return TextSignalLayer.SignalRenderDefaults.getTotalHeight(this)
    }

    private fun getMaxTextWidth(): Float {
        return TextSignalLayer.SignalRenderDefaults.getMaxTextWidth(this)
    }

    /**
     * Total text height plus vertical padding at the top and bottom.
     */
    private fun getBoxHeight() = getTextHeight() + 2 * verticalPadding

    override fun setData(list: List<*>) {
    }

    override fun setSelected(b: Boolean) {
    }

    private fun drawRect(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        cornerRadius: Float
    ) {
        TextSignalLayer.SignalRenderDefaults.drawRoundBox(
            this,
            canvas,
            left,
            top,
            right,
            bottom,
            cornerRadius
        )
    }

    private fun isLeftSide(x: Float): Boolean {
        return TextSignalLayer.SignalRenderDefaults.isBeyondWidth(this, x)
    }

    private fun drawText(canvas: Canvas, x: Float, y: Float, text: String) {
        TextSignalLayer.SignalRenderDefaults.drawText(this, canvas, x, y, text)
    }

    override val lineHeight: Float
        get() = TextSignalLayer.SignalRenderDefaults.getLineHeight(this)

    private fun drawTexts(canvas: Canvas) {
        if (contentLines.isNotEmpty()) {
            val cursorLayer = cursorPointF
            var textX: Float
            var textY: Float

            // Text starts two paddings from the cursor, one padding inside the box edge; on the
            // left side it also moves back by the widest line so that it ends inside the box.
            if (isLeftSide(cursorLayer.x)) {
                textX = cursorLayer.x - (2 * horizontalPadding)
                textX -= maxTextWidth
            } else {
                textX = cursorLayer.x + 2 * horizontalPadding
            }
            // The first baseline is 2.8 times the vertical padding from the top (6 px gives 16.8),
            // and each later line moves down by lineHeight.
            textY = verticalPadding * 2.8f
            val lineHeight = this.lineHeight
            for (text in contentLines) {
                drawText(canvas, textX, textY.toFloat(), text)
                textY += lineHeight
            }
        }
    }

    override fun setVisible(isVisible: Boolean) {
        setVisible2(isVisible)
    }

    /**
     * 更新内容
     */
    private fun refreshContent() {
        // When the index falls outside the timestamp list, getOrNull gives null and the lines
        // become empty, so nothing is drawn. A null description leaves the text ending at the
        // colon, for example "A：".
        val timeIndex = findTimeIndex()
        val timeList = getTimeList()
        val time = timeList.getOrNull(timeIndex)
        contentLines = time?.let {
            // 更新日期
            currentDate = DateTimeUtils.getTime(it, "yyyy-MM-dd")
            // 筛选当日的本地缓存数据
            val hotspots = filterHotspotsByDate()
            hotspots.map {
                "${it.name}：${it.description ?: ""}"
            }.toMutableList()
        } ?: mutableListOf()
    }

    /**
     * Returns false, so this layer never consumes touch events.
     */
    override fun handleTouch(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Called from init, so both lateinit paints are set before any render. A background alpha of
     * 100 out of 255 keeps the chart visible under the box.
     */
    private fun initPaints() {
        // 背景画笔
        bgPaint = Paint().apply {
            color = ViewUtils.getAttrColor(context, com.cyvivio.app.R.attr.hotspot_index_background_color)
            alpha = 100
            isAntiAlias = true
        }

        // 文本画笔
        textPaint = Paint().apply {
            color = ViewUtils.getAttrColor(context, com.cyvivio.app.R.attr.hotspot_index_text_color)
            textSize = ViewUtils.sp2px(context, 11f)
            textAlign = Paint.Align.LEFT
            isAntiAlias = true
        }

    }

}
