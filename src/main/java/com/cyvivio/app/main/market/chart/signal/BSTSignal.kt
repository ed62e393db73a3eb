/*
 * Draws buy (B), sell (S) and trend (T) signal markers on a chart canvas, lets a touch select one
 * marker, and then draws a detail box for it. For each signal, the caller runs drawPoint with a
 * price-to-y mapper. That call draws the marker and stores the signal's hit point in pointF.
 * handleTouch then searches `items` for a pointF box under the touch, and drawSelected draws the
 * detail box while `pressed` is set. For a signal to be found, the same objects passed to
 * drawPoint must also be in `items`. Three shared Paint objects are recoloured and resized by
 * every drawing step, so each step sets its own style first.
 */
package com.cyvivio.app.main.market.chart.signal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.view.MotionEvent
import androidx.annotation.ColorInt
import com.cyvivio.app.R
import com.cyvivio.app.main.market.chart.entity.StrategySignalBean
import unnamed.DateTimeUtils
import unnamed.DensityUtils
import unnamed.ViewUtils

/**
 *  买入(B)、卖出(S)、趋势(T)信号的绘制
 */
class BSTSignal constructor(private val context: Context) {
    /**
     * 信号是否被选中
     */
    var pressed: Boolean = false
    var active: Boolean = false

    /**
     * 绘制画笔
     */
    private var bgPaint: Paint? = null
    /**
     * Marker triangle fill. Its colour is always set together with bgPaint's through
     * setPaintColor.
     */
    private var markerPaint: Paint? = null
    /**
     * Shared by marker letters, detail lines and the badge text. Size, typeface and colour left by
     * one step carry into the next unless that step sets them again.
     */
    private var textPaint: Paint? = null

    /**
     *  当前选中的数据
     */
    private var selectedData: BuySellData? = null

    /**
     * 文本绘制的高度
     */
    private var rightLimit = 0f
    /**
     * Acts as the right-hand x bound in computeX. When the detail box would cross it, the box is
     * pulled left so its background ends `padding` pixels short of it.
     */
    var leftLimit = 0f

    /**
     * Pixels added to the detail box top per tier step (see computeTierOffset).
     */
    var tierScale = 0

    /**
     * 为true时按最新价定位信号点，否则按最高价/最低价
     */
    var preferSell: Boolean = false

    /***
     * 文字框左侧的边界
     */
    var minGap = 0f

    /**
     * 数值数据源
     */
    val items: MutableList<BuySellData> = ArrayList()

    /**
     * Integer pixels. It sizes both the marker label and the hit box around pointF. Halving it
     * uses integer division, and the result is passed as an Int gap to computeX.
     */
    val boxWidth = ViewUtils.dpToPx(context, 16f)
    val boxHeight = ViewUtils.dpToPx(context, 16f)

    /**
     * Raw pixels, not scaled by density. It sets the triangle height (plus 2), the 10 px gap
     * between the price point and the label box, and the 60 px shift in computeY.
     */
    private val arrowSize = 20

    /**
     * 顶部空间
     */
    val topOffset = ViewUtils.dpToPx(26f)

    /**
     * 颜色
     */
    @ColorInt
    private val buyColor = Color.parseColor("#E85555")

    @ColorInt
    private val sellColor = Color.parseColor("#2CC097")

    /**
     * Colour of the price line for single buy or sell signals. Type 2 lines use buyColor and
     * sellColor instead.
     */
    @ColorInt
    private val neutralColor = Color.parseColor("#212121")

    init {
        // The paints are created once here, so the `?: Paint()` fallbacks in the draw methods only
        // apply if a field is later nulled.
        this.initPaints()
    }

    /**
     * Each create method returns the existing paint when the field is already set, so assigning
     * the result back changes nothing on repeat calls.
     */
    private fun initPaints() {
        this.bgPaint = this.createBgPaint()
        this.markerPaint = this.createMarkerPaint()
        this.textPaint = this.createTextPaint()
    }

    /**
     * Callers must set the colour before drawing, because drawBadge leaves bgPaint orange and
     * drawBuySellData leaves it a pale tint.
     */
    private fun setPaintColor(@ColorInt color: Int) {
        this.bgPaint?.color = color
        this.markerPaint?.color = color
    }

    /**
     * White, 13sp, bold. It is reapplied on every marker because drawDataLabels and drawBadge
     * change the shared text paint's size, typeface and colour.
     */
    private fun styleText(textPaint: Paint) {
        textPaint.color = Color.parseColor("#FFFFFF")
        textPaint.textSize = ViewUtils.spToPx(this.context, 13f).toFloat()
        textPaint.typeface = Typeface.create(
            Typeface.DEFAULT,
            Typeface.BOLD
        )
    }

    /**
     * The caller passes the full content width as _halfWidth and half the marker width as gap. If
     * the box fits left of x past minGap, it goes there; otherwise, if it fits before leftLimit,
     * it goes right of x; otherwise its left edge is set to leftLimit minus the width. With width
     * 120 and gap 8: x=300, minGap=50 gives 172; x=100, leftLimit=800 gives 116; x=100,
     * leftLimit=200 gives 80.
     */
    private fun computeX(x: Float, _halfWidth: Float, gap: Int): Float {
        val boxLeftX = x - _halfWidth
        val boxRightX = x + _halfWidth
        return when {
            boxLeftX > this.minGap -> {
                boxLeftX - gap
            }
            boxRightX < this.leftLimit -> {
                x + gap * 2
            }
            else -> {
                x - (boxRightX - this.leftLimit)
            }
        }
    }

    /**
     * Near the top (y below the half height), the box moves down by a quarter of it. If y plus the
     * height reaches rightLimit, the box is re-anchored at 60 px below y minus the height, or
     * clamped to rightLimit minus the height when that top is not positive. Example: y=400, height
     * 150, rightLimit 500 gives 250 + 60 = 310.
     */
    private fun computeY(y: Float, _halfHeight: Float): Float {
        val _top = y - _halfHeight
        val _bottom = y + _halfHeight
        var result = y
        if (y < _halfHeight) {
            result += _halfHeight / 4
        } else if (!(_bottom < this.rightLimit)) {
            result = if (_top > 0) {
                arrowSize * 3 + _top
            } else {
                y - (_bottom - this.rightLimit)
            }
        }
        return result
    }

    /**
     * Lazy: builds the paint only when the field is null, otherwise returns the existing one.
     */
    private fun createMarkerPaint(): Paint? {
        if (markerPaint == null) {
            markerPaint = Paint()
            markerPaint?.isAntiAlias = true
            markerPaint?.style = Paint.Style.FILL
        }
        return markerPaint
    }

    private fun createBgPaint(): Paint? {
        if (bgPaint == null) {
            bgPaint = Paint()
            bgPaint?.isAntiAlias = true
            bgPaint?.style = Paint.Style.FILL
            bgPaint?.strokeWidth = ViewUtils.dpToPx(context, 20f)
                .toFloat() // 设置画笔宽度
        }
        return bgPaint
    }

    private fun createTextPaint(): Paint? {
        if (textPaint == null) {
            textPaint = Paint()
            textPaint?.apply {
                isAntiAlias = true
                strokeWidth = 1.5f
                val spacingMult = 1.2f
                val spacingAdd = 10
                fontMetricsInt.top -= spacingAdd
                fontMetricsInt.bottom += spacingAdd
                fontMetricsInt.ascent -= spacingAdd
                fontMetricsInt.descent += spacingAdd
                fontMetricsInt.leading =
                    ((fontMetricsInt.bottom - fontMetricsInt.top) * (spacingMult - 1)).toInt()
            }
        }
        return textPaint
    }

    /**
     * 绘制选中的数据
     */
    fun drawSelected(canvas: Canvas?) {
        // selectedData is kept after a touch clears `pressed`, but it is ignored until the next
        // selection. Canvas drawing order means this should run after the markers so the box
        // covers them.
        if (pressed) {
            selectedData?.let { drawBuySellData(it, canvas) }
        }
    }

    /**
     * 绘制买入点
     */
    private fun drawBuyMarker(x: Float, y: Float, canvas: Canvas?) {
        // Buy labels hang below the price point (isUp false).
        setPaintColor(Color.parseColor("#E85555"))
        drawMarkerLabel(x, y, "B", canvas, false)
    }

    /**
     * @param x
     * @param y
     * @param text  文本
     * @param canvas
     * @param isUp
     */
    @SuppressLint("NewApi")
    private fun drawMarkerLabel(x: Float, y: Float, text: String, canvas: Canvas?, isUp: Boolean) {
        // Example with isUp, y=200 and boxHeight 48: the box spans 142 to 190, the triangle apex
        // is at 200, and its base is at 178. The base lies inside the box, and the apex sticks out
        // 10 px toward the price.
        val halfWidth = boxWidth / 2
        val radius = ViewUtils.dpToPx(context, 2f).toFloat()
        val halfArrowSize = arrowSize / 2
        val boxLeftX = x - halfWidth
        val boxRightX = x + halfWidth
        // For a downward label, boxTop is the edge farther from the point (y + boxHeight + 10) and
        // boxBottom the nearer one, so the two names swap meaning.
        val boxTop = if (isUp) {
            y - boxHeight - halfArrowSize
        } else {
            y + boxHeight + halfArrowSize
        }
        val boxBottom = if (isUp) y - halfArrowSize else y + halfArrowSize

        //绘制矩形 背景
        canvas?.drawRoundRect(boxLeftX, boxTop, boxRightX, boxBottom, radius, radius, bgPaint ?: Paint())

        //绘制三角形
        val trianglePath = Path()

        //以(x, y)为顶点绘制一个等腰三角形
        trianglePath.moveTo(x, y)
        trianglePath.lineTo(
            x - halfArrowSize,
            if (isUp) y - arrowSize - 2 else y + arrowSize + 2
        )
        trianglePath.lineTo(
            x + halfArrowSize,
            if (isUp) y - arrowSize - 2 else y + arrowSize + 2
        )
        trianglePath.close() // 使这些点构成封闭的三角形

        canvas?.drawPath(trianglePath, markerPaint ?: Paint())

        val marginLeft = ViewUtils.dpToPx(context, 3.5f)
        // Upward labels put the baseline 3dp above the near (lower) edge. Downward labels measure
        // 13dp beyond their near edge, which lands inside the box.
        val marginTop = ViewUtils.dpToPx(context, if (isUp) 3f else 13f).toFloat()

        val textX = boxLeftX + marginLeft
        val textY = if (isUp) {
            boxBottom - marginTop
        } else {
            boxBottom + marginTop
        }

        //绘制文字
        textPaint?.let { styleText(it) }
        canvas?.drawText(text, textX, textY, textPaint ?: Paint())
    }

    /**
     * 绘制卖点
     */
    private fun drawSellMarker(x: Float, y: Float, canvas: Canvas?) {
        // Sell labels sit above the price point.
        setPaintColor(Color.parseColor("#50B765"))
        drawMarkerLabel(x, y, "S", canvas, true)
    }

    /**
     * 绘制交易的信号点
     */
    private fun drawBuySellData(data: BuySellData, canvas: Canvas?) {
        // Pale background tint per type. Any other type keeps whatever colour bgPaint last had.
        when (data.type) {
            0 -> {
                this.setPaintColor(Color.parseColor("#FFEEEE"))
            }
            1 -> {
                this.setPaintColor(Color.parseColor("#E8FFED"))
            }
            2 -> {
                this.setPaintColor(Color.parseColor("#FFF9EA"))
            }
        }
        this.drawDataLabels(data, canvas)
    }

    /**
     * 绘制信号的详情文字框
     */
    private fun drawDataLabels(data: BuySellData, canvas: Canvas?) {
        // A signal with no pointF is placed as if at (0, 0).
        val point = data.pointF
        val pointX = point?.x ?: 0f
        val pointY = point?.y ?: 0f
        val padding = 10f
        val tagPadding = 10
        val tagRadius = 3f
        val contentRadius = 5f
        val _halfBoxWidth = boxWidth / 2

        var tierOffset = 0
        tierOffset = this.computeTierOffset(data)
        //要展示的文字行
        var lines = buildLabelList(data)
        // Measuring sets the shared paint to each line's size and typeface. The paint ends up
        // styled like the last line, and the following tag width, fontHeight and drawing all use
        // that state. With no lines (type outside 0 to 2), the paint keeps its previous marker
        // styling.
        val maxWidth =
            lines.maxOfOrNull { item ->
                return@maxOfOrNull textPaint?.let {
                    it.textSize = item.textSize
                    it.typeface = item.typeface
                    it.measureText(item.text)
                } ?: 0f
            } ?: 0f

        //营销标签文字的宽度
        val tagText = if (data.hasMarketingWord()) {
            textPaint?.let { paint ->
                val tip = data.marketingWord ?: ""
                paint.measureText(tip)
            }
        } else {
            0f
        }

        val fontMaxWidth = maxWidth.coerceAtLeast(tagText ?: 0f)
        val fontHeight =
            textPaint?.let { it.descent() - it.ascent() } ?: 0f
        // Half the paint's font spacing serves as the gap between lines.
        val fontSpace = textPaint?.fontSpacing?.div(2) ?: 0f

        //计算内容的高度
        val lineHeight = fontHeight * lines.size

        //文字之间的Y轴的间距
        val lineGap = fontSpace
        // Example: 2 lines, fontHeight 30, fontSpace 17 gives 60 + 17 = 77. Adding padding 10 on
        // each side makes mContentHeight 97.
        val contentHeight = (lineHeight + lineGap * (lines.size - 1))

        //内容的宽度
        val contentWidth = fontMaxWidth + padding * 2

        //背景的高度
        val mContentHeight = padding * 2 + contentHeight

        //营销标签与内容之间的间距
        val tagGap = if (data.hasMarketingWord()) 5 else 0

        //如果有数据的提示标签，增加的高度
        val _addHeight = if (data.hasMarketingWord())
            // Room for the marketing badge above the content, one text row plus 10 px. It only
            // applies to buy and sell signals.
            tagPadding + fontHeight
        else
            0f

        //左边的X起始点
        val boxLeftX = this.computeX(pointX, contentWidth, _halfBoxWidth)
        // computeY gets the whole stack height (content, badge and gap), so the badge is included
        // when clamping. The tier offset is added afterwards and can push the box past the clamp.
        val boxTop = this.computeY(pointY, mContentHeight + _addHeight + tagGap) + tierOffset
        var rect = RectF(
            boxLeftX - padding,
            boxTop - padding,
            boxLeftX + fontMaxWidth + padding,
            boxTop + contentHeight + padding
        )
        // If the clamped box still ends below rightLimit, it is moved up by one contentHeight.
        if (rect.bottom > this.rightLimit) {
            rect = RectF(
                boxLeftX - padding,
                boxTop - padding - contentHeight,
                boxLeftX + fontMaxWidth + padding,
                boxTop + contentHeight + padding - contentHeight
            )
        }
        val _radius = ViewUtils.dpToPx(context, contentRadius).toFloat()
        canvas?.drawRoundRect(rect, _radius, _radius, bgPaint ?: Paint())
        // Each line starts `padding` below the background top. Subtracting ascent, which is
        // negative, turns that top into a baseline. Only the colour is set per line; size and
        // typeface stay as the measuring pass left them.
        var textYOffset = rect.top + padding
        lines.forEachIndexed { _, item ->
            textPaint?.let {
                it.color = item.color
                it.measureText(item.text)
                // The background starts at boxLeftX minus padding, so the text is inset by
                // padding.
                val textX = boxLeftX
                val textY = textYOffset - it.ascent()
                canvas?.drawText(item.text, textX, textY, it)
                textYOffset += fontHeight + fontSpace
            }
        }

        //绘制营销标签
        if (data.hasMarketingWord()) {
            // With tagGap 5 and padding 10, the badge spans from rect.top - fontHeight - 15 down
            // to rect.top - 10. It sits 10 px above the content background and is as wide as it.
            val _tagTop = rect.top - fontHeight - tagGap - padding
            val _tagRadius = ViewUtils.dpToPx(context, tagRadius).toFloat()
            val _rect =
                RectF(
                    boxLeftX - padding,
                    _tagTop,
                    boxLeftX + fontMaxWidth + padding,
                    _tagTop + fontHeight - tagGap + padding
                )
            // The baseline is placed one ascent below the badge top, plus the 5 px gap.
            val textY = if (textPaint == null) 0f else _tagTop - textPaint!!.ascent() + tagGap
            drawBadge(boxLeftX, textY, _rect, _tagRadius, data.marketingWord, canvas)
        }
    }

    private fun drawBadge(
        pointX: Float,
        pointY: Float,
        rect: RectF,
        _radius: Float,
        head: String?,
        canvas: Canvas?
    ) {
        // Nothing is drawn for a null or empty word. Otherwise the orange fill and white text
        // colour stay on the shared paints afterwards.
        if (head == null || head.isEmpty()) return
        bgPaint?.let { paint ->
            paint.color = Color.parseColor("#FF5C2F")
            canvas?.drawRoundRect(rect, _radius, _radius, paint)
        }
        textPaint?.let { paint ->
            paint.color = Color.parseColor("#FFFFFF")
            canvas?.drawText(head, pointX, pointY, paint)
        }
    }

    /**
     * 绘制趋势
     */
    private fun drawTrendMarker(x: Float, y: Float, canvas: Canvas?) {
        // Trend labels use an orange fill and sit above the point, like sell labels.
        setPaintColor(Color.parseColor("#FF8325"))
        drawMarkerLabel(x, y, "T", canvas, true)
    }

    /**
     * 查找点击位置的交易数据
     */
    private fun findDataAt(point: PointF): BuySellData? {
        // Returns the first item in list order whose pointF-centred box of boxWidth by boxHeight
        // contains the touch. Items never passed through drawPoint have no pointF and are skipped.
        val item = items.find { item ->
            val _point = item.pointF ?: return@find false

            val rectF = RectF(
                _point.x - boxWidth / 2,
                _point.y - boxHeight / 2,
                _point.x + boxWidth / 2,
                _point.y + boxHeight / 2
            )
            rectF.contains(point.x, point.y)
        }
        return item
    }

    /**
     * Pattern used to parse stored signal times before reformatting.
     */
    private val inputDateFormat = "yyyy-MM-dd HH:mm:ss"

    /**
     * Output pattern for the buy and sell tip dates. Callers may replace it.
     */
    var outputDateFormat = "yyyyMMdd HH:mm"

    private fun buildBuyTips(data: BuySellData): ShowTextStyle {
        // Trend signals (type 2) show their own buy date. Other types show `time`, and a null or
        // empty time leaves the date blank.
        val time = if (data.type == 2) data.buyDate else data.time
        val _text =
            if (!time.isNullOrEmpty())
                DateTimeUtils.reformatDate(time, inputDateFormat, outputDateFormat)
            else
                ""
        return ShowTextStyle().apply {
            text = String.format(ViewUtils.getString(context, R.string.buy_tips), _text)
            color = buyColor
            textSize = ViewUtils.spToPx(context, 11f).toFloat()
            typeface = Typeface.create(
                Typeface.DEFAULT,
                Typeface.NORMAL
            )
        }
    }

    /**
     * The resource string supplies the number format for the price.
     */
    private fun buildEntryPriceText(price: Float, @ColorInt color: Int): ShowTextStyle {
        return ShowTextStyle().also {
            it.text = String.format(
                ViewUtils.getString(context, R.string.entry_price),
                price
            )
            it.color = color
            it.textSize = ViewUtils.spToPx(context, 11f).toFloat()
            it.typeface = Typeface.create(
                Typeface.DEFAULT,
                Typeface.NORMAL
            )
        }
    }

    private fun buildExitPriceText(price: Float, @ColorInt color: Int): ShowTextStyle {
        return ShowTextStyle().also {
            it.text = String.format(
                ViewUtils.getString(context, R.string.exit_price),
                price
            )
            it.color = color
            it.textSize = ViewUtils.spToPx(context, 11f).toFloat()
            it.typeface = Typeface.create(
                Typeface.DEFAULT,
                Typeface.NORMAL
            )
        }
    }


    private fun buildSellTips(data: BuySellData): ShowTextStyle {
        // Mirrors buildBuyTips, using sellDate for trend signals.
        val time = if (data.type == 2) data.sellDate else data.time
        val _text =
            if (!time.isNullOrEmpty())
                DateTimeUtils.reformatDate(time, inputDateFormat, outputDateFormat)
            else
                ""
        return ShowTextStyle().apply {
            text = String.format(ViewUtils.getString(context, R.string.sell_tips), _text)
            color = sellColor
            textSize = ViewUtils.spToPx(context, 11f).toFloat()
            typeface = Typeface.create(
                Typeface.DEFAULT,
                Typeface.NORMAL
            )
        }
    }

    /**
     * Type 0 gives two lines (buy tip, entry price), type 1 gives two (sell tip, exit price), and
     * type 2 gives all four in buy and sell colours. Any other type gives an empty list. A null
     * price shows as 0, while the default NaN is passed through unchanged.
     */
    private fun buildLabelList(currData: BuySellData): MutableList<ShowTextStyle> {
        val labels = mutableListOf<ShowTextStyle>()
        when (currData.type) {
            0 -> {
                labels.add(buildBuyTips(currData))
                labels.add(
                    buildEntryPriceText(
                        currData.buyPrice ?: 0f, neutralColor
                    )
                )
            }
            1 -> {
                labels.add(buildSellTips(currData))
                labels.add(
                    buildExitPriceText(
                        currData.sellPrice ?: 0f, neutralColor
                    )
                )
            }
            2 -> {
                labels.add(buildBuyTips(currData))
                labels.add(buildEntryPriceText(currData.buyPrice ?: 0f, buyColor))
                labels.add(buildSellTips(currData))
                labels.add(buildExitPriceText(currData.sellPrice ?: 0f, sellColor))
            }
        }
        return labels
    }

    /**
     * 处理触摸事件
     */
    fun handleTouch(event: MotionEvent): Boolean {
        // The event action is not checked. While a signal is selected, any call clears the
        // selection and consumes the event. Otherwise the touch point is hit-tested, and false is
        // returned only when nothing lies under it.
        if (pressed) {
            pressed = false
        } else {
            val point = PointF(event.x, event.y)
            selectedData = findDataAt(point)
            if (selectedData == null) return false
            pressed = true
        }
        return true
    }

    /**
     * Copies the references into this list, so pointF values written later by drawPoint on those
     * objects are visible to hit-testing.
     */
    fun setItems(items: List<BuySellData>) {
        this.items.clear()
        this.items.addAll(items)
    }

    fun setRightLimit(height: Float) {
        // Example: height 1000 and 11sp at 33 px give 967. computeY and drawDataLabels use this as
        // the lowest y the detail box may reach.
        this.rightLimit = height - ViewUtils.spToPx(context, 11f) * 1f
    }

    /**
     * calculateY maps a price to a canvas y. pointF is set half a box from that y, toward the
     * label, which gives the centre used by findDataAt. Types outside 0 to 2 draw nothing and keep
     * their old pointF.
     */
    fun drawPoint(
        x: Float,
        data: BuySellData,
        canvas: Canvas?,
        calculateY: (Float) -> Float
    ) {
        when (data.type) {
            0 -> {
                // Buy markers use the low price unless preferSell is set. A null price becomes 0
                // before mapping.
                val price = (if (preferSell) data.lastPrice else data.minPrice) ?: 0f
                val y: Float = calculateY(price)
                val pointY = y + boxHeight / 2
                this.drawBuyMarker(x, y, canvas)
                data.pointF = PointF(x, pointY)
            }
            1 -> {
                // Sell markers use the high price unless preferSell is set.
                val price = (if (preferSell) data.lastPrice else data.maxPrice) ?: 0f
                val y: Float = calculateY(price)
                val pointY = y - boxHeight / 2
                this.drawSellMarker(x, y, canvas)
                data.pointF = PointF(x, pointY)
            }
            2 -> {
                //绘制趋势点只参考maxPrice
                val price = data.maxPrice ?: 0f
                val y: Float = calculateY(price)
                val pointY = y - boxHeight / 2
                this.drawTrendMarker(x, y, canvas)
                data.pointF = PointF(x, pointY)
            }
        }
    }

    /**
     * 层级偏移 = 层级 × 每层的间距
     */
    fun computeTierOffset(bean: BuySellData): Int {
        // Example: tier 2 with tierScale 30 moves the detail box 60 px down.
        return bean.tier * this.tierScale
    }

    /**
     * 展示数据类
     */
    class ShowTextStyle constructor(
        text: String = "",
        color: Int = 0,
        textSize: Float = 11f,
        typeface: Typeface? = null
    ) {
        /**
         * Mutable style for one detail line. Its size and typeface are used only when measuring
         * widths in drawDataLabels.
         */
        var text = text

        @ColorInt
        var color = color
        var textSize = textSize
        var typeface = typeface

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowTextStyle) return false

            if (text != other.text) return false
            if (color != other.color) return false
            // Float compareTo treats NaN as equal to NaN and separates 0.0 from -0.0. The hashCode
            // of the Float stays consistent with that.
            if (textSize.compareTo(other.textSize) != 0) return false
            if (typeface != other.typeface) return false

            return true
        }

        override fun hashCode(): Int {
            var result = text.hashCode()
            result = 31 * result + color
            result = 31 * result + textSize.hashCode()
            result = 31 * result + (typeface?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ShowTextStyle(text=$text, color=$color, textSize=$textSize, typeface=$typeface)"
        }

    }

    /**
     * 交易信号类型
     */
    class BuySellData constructor(
        var type: Int? = -1,
        var time: String? = "",
        var buyPrice: Float? = Float.NaN,
        var sellPrice: Float? = Float.NaN,
        var marketingWord: String? = "",
        var pointF: PointF? = null,
        var maxPrice: Float? = Float.NaN,
        var minPrice: Float? = Float.NaN,
        var lastPrice: Float? = Float.NaN,
        var tier: Int = 0
    ) {
        /**
         * Neither factory sets maxPrice, minPrice, lastPrice or tier, so these keep their defaults
         * (NaN, NaN, NaN, 0) until set elsewhere.
         */
        companion object {
            /**
             * A null list gives an empty result, with one entry per signal in order.
             */
            fun fromStrategySignals(strategySignals: List<StrategySignalBean>?): List<BuySellData> {
                val items = mutableListOf<BuySellData>()
                strategySignals?.forEach { item ->
                    val bean = BuySellData()
                    bean.type = item.getKlineDayType()
                    bean.time = item.getKLineDayDate()
                    bean.buyPrice = item.getKineDayBuyPrice()
                    bean.sellPrice = item.getKlineDaySellPrice()
                    bean.marketingWord = item.getKlineWord()
                    bean.buyDate = item.getKlineDayBuyDate()
                    bean.sellDate = item.getKlineDaySellDate()
                    items.add(bean)
                }
                return items
            }

            /**
             * Flattens each group's `signals` list in order and skips groups whose list is null.
             * buyDate and sellDate stay empty here.
             */
            fun fromSignalBeans(practiceSignals: List<StrategySignalBean>?): List<BuySellData> {
                val dataList = mutableListOf<BuySellData>()
                if (practiceSignals.isNullOrEmpty()) {
                    return dataList
                }

                practiceSignals.forEach { groupItem ->
                    val list = groupItem.signals ?: return@forEach
                    list.forEach { item ->
                        val bean = BuySellData()
                        bean.type = item.getTrendType()
                        bean.time = item.time
                        bean.buyPrice = item.getTrendBuyPrice()
                        bean.sellPrice = item.getTrendSellPrice()
                        bean.marketingWord = item.marketingWord
                        dataList.add(bean)
                    }

                }
                return dataList
            }
        }

        /**
         * Read only for type 2 tips. They are left out of equals, hashCode and toString.
         */
        var buyDate: String? = ""
        var sellDate: String? = ""

        /**
         * Both formatters read `time` with the same pattern as inputDateFormat.
         */
        fun getDateText(): String {
            return DateTimeUtils.reformatDate(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
        }

        fun getShortDateText(): String {
            return DateTimeUtils.reformatDate(time, "yyyy-MM-dd HH:mm:ss", "MM/dd HH:mm")
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BuySellData) return false

            if (type != other.type) return false
            if (time != other.time) return false
            // 价格按装箱后的equals比较，默认的NaN视为相等
            if ((buyPrice as Any?) != other.buyPrice) return false
            if ((sellPrice as Any?) != other.sellPrice) return false
            if (marketingWord != other.marketingWord) return false
            // pointF takes part in equality and hashing, so an object's equality and hash change
            // whenever drawPoint assigns a new point.
            if (pointF != other.pointF) return false
            if ((maxPrice as Any?) != other.maxPrice) return false
            if ((minPrice as Any?) != other.minPrice) return false
            if ((lastPrice as Any?) != other.lastPrice) return false
            if (tier != other.tier) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type?.hashCode() ?: 0
            result = 31 * result + (time?.hashCode() ?: 0)
            result = 31 * result + (buyPrice?.hashCode() ?: 0)
            result = 31 * result + (sellPrice?.hashCode() ?: 0)
            result = 31 * result + (marketingWord?.hashCode() ?: 0)
            result = 31 * result + (pointF?.hashCode() ?: 0)
            result = 31 * result + (maxPrice?.hashCode() ?: 0)
            result = 31 * result + (minPrice?.hashCode() ?: 0)
            result = 31 * result + (lastPrice?.hashCode() ?: 0)
            result = 31 * result + tier.hashCode()
            return result
        }

        /**
         * Only buy and sell signals can carry a badge; trend signals never show one.
         */
        fun hasMarketingWord(): Boolean {
            return (this.type == 0 || this.type == 1) && (!this.marketingWord.isNullOrEmpty())
        }

        override fun toString(): String {
            return "BuySellData(type=$type, time=$time, buyPrice=$buyPrice, sellPrice=$sellPrice, marketingWord=$marketingWord, pointF=$pointF, maxPrice=$maxPrice, minPrice=$minPrice, lastPrice=$lastPrice, tier=$tier)"
        }
    }
}
