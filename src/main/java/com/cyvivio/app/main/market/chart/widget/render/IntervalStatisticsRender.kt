/*
 * Draws a draggable interval band over a candle chart and republishes statistics for the candles
 * inside it. setData stores the chart type, places leftX from the first selected x or a computed
 * bound, takes rightX from getMaxRight, and computes the first result. render paints a translucent
 * band, two handle bitmaps and a close icon from leftX and rightX. A press on a handle starts a
 * drag that moves one edge while keeping at least spanCount - 1 index steps between the edges.
 * Chart panning re-places the band from startIndex and endIndex, and every refresh goes through
 * publishStatistics, which also rewrites those indices.
 */
package com.cyvivio.app.main.market.chart.widget.render

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View

import com.cyvivio.app.R
import com.cyvivio.app.base.ResultCallback
import com.cyvivio.app.main.market.chart.entity.IntervalStatisticsResult
import com.cyvivio.app.main.market.chart.helper.IntervalStatisticsCalculator
import com.cyvivio.app.main.market.chart.widget.widget.ChartPanelType
import com.cyvivio.app.main.market.chart.widget.widget.TouchEventHandler

import net.valvarex.quote.chart.layer.CandleChartLayer
import net.valvarex.quote.chart.view.SeriesLayer

import unnamed.AppLogger
import unnamed.DensityUtil

import kotlin.math.abs

/**
 * 区间统计图层
 */
class IntervalStatisticsRender(private val context: Context) : SeriesLayer(), TouchEventHandler {

    /** 面板高度 */
    private val panelHeight: Float = DensityUtil.dpToPx(context, 58f).toFloat()

    /** 拖动图标与区间边缘的距离 */
    private val padding = DensityUtil.dpToPx(context, 16f).toFloat()

    /** 关闭按钮尺寸 */
    private val closeIconSize = DensityUtil.dpToPx(context, 18.7f)

    /** 关闭按钮宽度 */
    private val iconWidth = DensityUtil.dpToPx(context, 22f)

    /** 关闭按钮边距 */
    private val iconMargin = DensityUtil.dpToPx(context, 5f)

    /** 面板左侧X坐标，对应图表的起始位置 */
    private var leftX = 0f

    /** 面板右侧X坐标，对应图表的结束位置 */
    private var rightX = 100f

    /** 移动按钮距离顶部y*/
    private var iconTop = 0f

    /**
     * 画笔 */
    private lateinit var iconPaint: Paint // 图标画笔
    private lateinit var bgPaint: Paint // 背景画笔

    /**
     * One instance is reused: publishStatistics calls calculate and then reads result, so result
     * always reflects the latest interval.
     */
    private val calculator: IntervalStatisticsCalculator = IntervalStatisticsCalculator()

    /** 按下位置 */
    private val touchPoint = PointF()

    /**
     * Set on ACTION_DOWN by hitCloseButton and cleared in handleTouchUp, so the close listener
     * fires on release rather than on press.
     */
    private var closeClicked = false// 当前是否处于点击了关闭按钮的状态

    /** 拖动中 */
    private var dragging = false

    /** 是否是移动左边 */
    private var draggingLeft = true

    /**
     * 起点和终点，统计依赖的数据量范围
     */
    private var startIndex: Int = 0
    /**
     * Written only by publishStatistics as the returned entry positions minus one; onDragStep
     * reads them to re-place the band after the chart scrolls.
     */
    private var endIndex : Int= 0

    /**最小间隔，点的数量 */
    private var spanCount = 2

    init {
        // The paints are lateinit, so they must exist here before any render call touches them.
        initPaints()
    }

    /**
     * Invoked with a null view on ACTION_UP, after a press that started on the close icon.
     */
    private var closeListener : View.OnClickListener?= null
    fun setCloseListener(listener: View.OnClickListener) {
        closeListener = listener
    }

    /**
     * Receives calculator.result on every publishStatistics call, including the one setData
     * triggers, so it must be set before setData to get the first result.
     */
    private var resultListener: ResultCallback<IntervalStatisticsResult>? = null
    fun setResultListener(listener: ResultCallback<IntervalStatisticsResult>) {
        resultListener = listener
    }

    /**
     * Falls back to a new CandleChartLayer when baseLayer is not one, so callers always get a
     * non-null layer.
     */
    private val chartLine : CandleChartLayer
        get() = baseLayer as? CandleChartLayer ?: CandleChartLayer()

    private var chartType: ChartPanelType = ChartPanelType.ONE_DAY

    /**
     * Nothing is drawn while the layer is hidden, but touch and scroll callbacks still update the
     * positions.
     */
    override fun render(canvas: Canvas) {
        if (isVisible) {
            drawContent(canvas)
        }
    }

    private fun refreshStatistics(line: CandleChartLayer) {
        // Both edges snap to a candle and widen by halfItemWidth, so a candle whose centre sits at
        // the handle is counted. For example, with padding 16, leftX 100 snaps to the candle at x
        // 116, and the query starts halfItemWidth left of it.
        val left = getLeftEdgeX(line)
        val right = getRightEdgeX(line)
        publishStatistics(left, right, line)
    }

    /** 位置计算 */

    private fun getLeftBound(line: CandleChartLayer): Float {
        // Used when there is no selection. If maxScroll is at least currentValue, the start index
        // is (currentValue - visibleCount) / 2 and the edge sits padding left of that candle.
        // Otherwise the edge is lastDataX / 2 - padding, snapped to a candle.
        val leftBound = if (line.maxScroll >= line.currentValue) {
            val start = (line.currentValue - line.visibleCount) / 2
            line.getXAt(start) - padding
        } else {
            toPixelX(line.lastDataX / 2 - padding, line)
        }
        return leftBound
    }

    private fun getRightEdgeX(line: CandleChartLayer): Float {
        return toPixelX(rightX - padding, line) + line.halfItemWidth
    }

    /**
     * This is the index under x = padding, which onDragStep adds as the index width of the handle
     * inset.
     */
    private fun getPaddingIndex(line: CandleChartLayer): Int = line.getIndexAt(padding)

    private fun getLeftEdgeX(line: CandleChartLayer): Float {
        return toPixelX(leftX + padding, line) - line.halfItemWidth
    }

    private fun toPixelX(time : Float, layer: CandleChartLayer): Float {
        // Maps x to the index that contains it and back, so the result is that candle's x
        // position.
        return layer.getXAt(layer.getIndexAt(time))
    }

    private fun getLeftEdgeLimit(line: CandleChartLayer): Float {
        // This is the smallest rightX allowed in a right drag: spanCount - 1 candles after the
        // left handle's candle, plus padding. With spanCount 2, that is one candle to the right.
        return line
            .getXAt(
                line.getIndexAt(leftX + padding)
                        + spanCount - 1)  + padding
    }

    private fun getRightHandleX(line: CandleChartLayer): Float {
        // This is the largest leftX allowed in a left drag: spanCount - 1 candles before the right
        // handle's candle, minus padding.
        return line.getXAt(line.getIndexAt(rightX - padding) - spanCount + 1) - padding
    }
    private fun getMaxRight(line: CandleChartLayer): Float {
        // Starts from the index at x = contentHeight. Past the last drawable index (maxScroll - 1
        // - offset), it becomes maxIndex + visibleCount. The resulting x is then capped: beyond
        // the last candle it returns that candle's x plus padding, beyond contentHeight it steps
        // back one candle, and otherwise it is used unchanged.
        var index1 = line.getIndexAt(line.contentHeight)
        val maxIndex = line.maxScroll -1 - line.offset
        if (index1 > maxIndex) {
            index1 = maxIndex + line.visibleCount
        }


        val limitRightX = line.getXAt(index1)
        val finalX = line.getXAt(maxIndex)
        if (limitRightX > finalX) {
            return finalX + padding
        }
        if (limitRightX > line.contentHeight) {
            return line.getXAt(index1 - 1)
        }
        return limitRightX
    }

    private fun drawContent(canvas: Canvas) {
        // The background goes first so the handles and close icon paint over it.
        drawBackground(canvas)
        drawHandleIcons(canvas) // 绘制移动的图标
        drawCloseIcon(canvas)
    }

    private fun clampIndex(line: CandleChartLayer, index: Int, onOverflow: (Int) -> Int): Int {
        // The index is returned as-is while it is at most maxIndex; otherwise onOverflow decides.
        // Both callers pass identity, so the result becomes maxIndex.
        val maxIndex = line.maxScroll - 1 - line.offset
        if (index <= maxIndex) {
            return index
        }
        return onOverflow(maxIndex)
    }
    /**
     * 绘制两侧的图标
     */
    private fun drawHandleIcons(canvas: Canvas) {
        // Centres a strip of panelHeight within baseLayer.contentWidth, the same extent
        // drawBackground uses as the band's bottom.
        iconTop = (baseLayer.contentWidth - panelHeight)/2
        val line = chartLine

        val lTop = iconTop
        // The left bitmap starts padding left of the snapped candle, so it straddles the band's
        // start.
        val lLeft = toPixelX(leftX + padding, line) - padding
        val leftBitmap = DensityUtil.getDrawable(context, R.drawable.ic_chat_interval_statistics_left_handle) as BitmapDrawable
        canvas.drawBitmap(leftBitmap.bitmap, lLeft, lTop, iconPaint)

        var index = line.getIndexAt(rightX - padding)
        // Uses the same clamped index as the band's end, so the right handle never passes the last
        // drawable candle.
        index = clampIndex(line, index) { it }
        val rright =   line.getXAt(index)
        val rightBitmap = DensityUtil.getDrawable(context, R.drawable.ic_chat_interval_statistics_right_handle) as BitmapDrawable
        canvas.drawBitmap(rightBitmap.bitmap, rright, lTop, iconPaint)
    }

    private fun drawCloseIcon(canvas: Canvas) {
        // Uses the same x span as hitCloseButton's hit box: iconWidth wide, ending iconMargin +
        // padding left of rightX.
        val left = rightX - padding - iconMargin - iconWidth
        val top = iconMargin.toFloat()
        val iconClose = DensityUtil.getDrawable(context, R.drawable.ic_chat_interval_statistics_close) as BitmapDrawable
        val bitmap = iconClose.bitmap
        canvas.drawBitmap(bitmap, left, top, iconPaint)
    }


    /**
     * 绘制区间统计的高亮背景
     */
    private fun drawBackground(canvas: Canvas) {
        val line = chartLine
        val start = toPixelX(leftX + padding, line)

        var index = line.getIndexAt(rightX - padding)
        index = clampIndex(line, index) { it }
        // The end is clamped like the right handle, so the band and the handle stay aligned at the
        // data's end.
        val end =   line.getXAt(index)

        canvas.drawRect(RectF(start, 0f, end, baseLayer.contentWidth), bgPaint)
    }


    private fun initPaints() {
        iconPaint = Paint().apply {
            isAntiAlias = true
        }

        bgPaint = Paint().apply {
            color = Color.parseColor("#8DBAFF")
            // An alpha of 41 out of 255 makes the fill about 16% opaque, so candles stay visible
            // beneath it.
            alpha = 41
            isAntiAlias = true
        }
    }

    /**
     * 设置选中的数据
     */
    fun setData(line: CandleChartLayer, selectedDrawIndexList: List<Float>,
                chartType: ChartPanelType) {
        this.copyStyleFrom(line)
        // Stored before applySelection because the refresh at its end passes chartType to the
        // calculator.
        this.chartType =  chartType
        applySelection(line, selectedDrawIndexList)
    }

    /**
     * 根据选中的数据确定区间的左右位置
     */
    private fun applySelection(line: CandleChartLayer, selectedDrawIndexList: List<Float>) {
        leftX = if (selectedDrawIndexList.isNotEmpty()) {
                val mileage = selectedDrawIndexList.first()
                // Goes one candle before the one at the first selected x minus padding.
                line.getXAt(line.getIndexAt(mileage - padding) - 1)
            }else {
                getLeftBound(line)
            }
        rightX = getMaxRight(line)
        refreshStatistics(line)
    }

    /**
     * 是否触摸到了关闭按钮或拖动图标，若是则可以拖动，若不是则不响应touch事件
     *
     * @param x 按下的 x
     * @param y 按下的 y
     * @return 是否处理了按下事件
     **/
    private fun handleTouchDown(x: Float, y: Float): Boolean {
        // A press that misses both handles clears dragging, so a move from an earlier gesture
        // cannot continue.
        if (hitHandle(x, y)) {
            dragging = true
        } else {
            dragging = false
        }

        // The close hit is tested first, so it is recorded even when a handle is also hit;
        // returning true claims the gesture.
        return hitCloseButton(x, y) || dragging
    }


    private fun hitCloseButton(x: Float, y: Float): Boolean {
        val yRange = iconMargin.toFloat()..(iconMargin.toFloat() + closeIconSize)
        val xRight = rightX - iconMargin - padding
        val xLeft = xRight - iconWidth
        val xRange = xLeft..xRight
        val left1 = xRange.contains(x)
        val y1 = yRange.contains(y)
        if (left1 && y1) {
            closeClicked = true
            AppLogger.Logger.d(TAG, "点击了关闭按钮 x = $x; y = $y" +
                    "   关闭会在抬起的时候触发")
            return true
        } else {
            return false
        }
    }

    private fun hitHandle(x: Float, y: Float): Boolean {
        val rangeY = 0f..contentWidth
        // The left zone runs from padding left of leftX to 1.5 × padding right of it, and the
        // right zone mirrors that. For example, padding 16 and leftX 100 give 84..124. The left
        // zone is checked first, so it wins where the two overlap.
        val rangeLeftHandle = leftX - padding..leftX + padding * 1.5f
        val rangeRightHandle = rightX - padding * 1.5f..rightX + padding

        if (rangeY.contains(y)) {
            if (rangeLeftHandle.contains(x)) {
                draggingLeft = true
                AppLogger.Logger.d(TAG, "左侧拖动了 x = $x")
                return true
            } else if (rangeRightHandle.contains(x)) {
                draggingLeft = false
                AppLogger.Logger.d(TAG, "右侧拖动了 x = $x")
                return true
            }
        }
        return false
    }

    /** 图表滑动时，按统计的起止下标重新定位区间 */
    private fun onDragStep(line: CandleChartLayer) {

        // Converts the stored indices back to pixels at the current offset, stepping outward by
        // the padding index. The left edge is floored at 0, and the right edge is capped at
        // getMaxRight.
        val rawLeft = line.getXAt(startIndex - line.offset - getPaddingIndex(line))
        val clampedLeft = rawLeft.let {
            if (it <= 0f)  0f else  it
        }

        val rawRight = line.getXAt(endIndex - line.offset + getPaddingIndex(line))
        val right = getMaxRight(line)
        val clampedRight = if (rawRight >= right) {
            right
        } else {
            rawRight
        }

        // The band moves only if at least spanCount - 1 index steps remain between its inner
        // edges. Statistics are refreshed only if a clamp altered an edge; when the span is too
        // small, the band stays put and is recounted.
        if (hasEnoughSpace(clampedLeft+padding, clampedRight-padding, line, spanCount - 1)) {
            leftX = clampedLeft
            rightX = clampedRight
            if (clampedLeft != rawLeft || clampedRight != rawRight) {
                refreshStatistics(line)
            }
        } else  {
            refreshStatistics(line)
        }
    }

    private fun hasEnoughSpace(
        start: Float,
        end: Float,
        line: CandleChartLayer,
        count: Int
    ): Boolean {
        val indexStart = line.getIndexAt(start)
        val indexEnd = line.getIndexAt(end)
        // Compares index distance rather than pixels: with count 1, the two x positions must fall
        // in different candles.
        return (indexEnd - indexStart) >= count
    }

    private fun moveHandle(x: Float, view: View?): Boolean {
        val line = chartLine
        var newX = x
        val minRange = spanCount -1

        if (draggingLeft) {
            val start = newX + padding
            val end = rightX - padding
            val canPush = hasEnoughSpace(
                start,
                end, line, minRange
            )
            // If the gap still holds, the left edge follows the finger but stops at 0; otherwise
            // it is pinned at getRightHandleX.
            if (canPush) {
                newX = if (newX > 0f) newX else 0f
            } else {
                newX = getRightHandleX(line)
            }

            leftX =newX
        } else {
            val start = leftX + padding
            val end = newX - padding

            val hasEnough = hasEnoughSpace(start, end, line, minRange)
            val rightMax = getMaxRight(line)
            // Follows the finger up to getMaxRight; when the gap is too small, it is pinned at
            // getLeftEdgeLimit.
            newX = if (hasEnough) {
                if (newX > rightMax) rightMax else {
                    newX
                }
            } else {
                getLeftEdgeLimit(line)
            }
            rightX = newX
        }
        // The view may be null, in which case the new position shows only on the next redraw from
        // elsewhere.
        view?.postInvalidate()

        refreshStatistics(line)
        return true
    }


    override fun onTouchEventInView(event: MotionEvent, view: View?): Boolean {
        return when (event.action) {
            // Only handle drags are moved here; down and up events are handled through
            // onTouchEvent.
            MotionEvent.ACTION_MOVE -> if (dragging) moveHandle(event.x, view) else false
            else -> false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> handleTouchDown(x, y)
            MotionEvent.ACTION_UP -> handleTouchUp()
            else -> false
        }
    }


    override fun onTouchDown(event: MotionEvent?) {
        val line = chartLine
        // Tracks chart panning, not handle drags, and does nothing while a handle drag is active
        // or scrolling is locked.
        if (dragging || line.isScrollLocked) return
        if (event == null) return
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchPoint.x = event.x
                touchPoint.y = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // The reference point is reset on every move, so each event must move at least 5
                // px. For example, steps of 3 px never re-place the band.
                if (abs(touchPoint.x - event.x) >= 5) {
                    onDragStep(line)
                }
                touchPoint.x = event.x
                touchPoint.y = event.y
            }
        }
    }

    private fun handleTouchUp(): Boolean {
        // Every release ends a drag, but the close listener runs only if the press started on the
        // close icon.
        dragging = false
        if (closeClicked) {
            closeListener?.onClick(null)
            closeClicked = false
            return true
        }
        return false
    }


    override fun onStateChanged(state: Int) {
        val line = chartLine
        // This condition is the opposite of onTouchDown's: a refresh happens only while scrolling
        // is locked and no drag is active.
        if (dragging || !line.isScrollLocked) return
        refreshStatistics(chartLine)
    }

    override fun onIndexChanged(index: Int) {
        val line = chartLine
        if (dragging || !line.isScrollLocked) return
        refreshStatistics(chartLine)
    }

    /**
     * 发布统计数据
     *
     * 计算出起点和终点的指标数。
     *
     * @param left 起点 x
     * @param right 终点 x
     */
    private fun publishStatistics(
        left: Float,
        right: Float,
        line: CandleChartLayer,
    ) {
        // The third item of the triple goes to the calculator; the first and second are stored
        // minus one as the indices that onDragStep uses.
        val dataInfo = line.getEntriesBetween(left, right)
        calculator.calculate(dataInfo.third, chartType)
        resultListener?.onResult(calculator.result)
        startIndex = dataInfo.first - 1
        endIndex =  dataInfo.second -1
        AppLogger.Logger.d(TAG, "计算的起始位置：$left 计算的结束位置:$right")
    }

    /**
     * Returns this same layer typed as its TouchEventHandler role.
     */
    fun asOverlay(): TouchEventHandler {
        return this
    }

    companion object {
        private const val TAG = "IntervalStatisticsRender"
    }
}
