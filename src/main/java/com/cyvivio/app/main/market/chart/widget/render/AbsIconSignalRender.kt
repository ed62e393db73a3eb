/*
 * Base renderer that draws a bitmap icon under each visible candle whose date matches a bean.
 * drawIcons walks the candles shown on chartLayer, matches each candle's yyyy-MM-dd date to a
 * bean, and starts from the candle's low price. It adds baseOffset for tier 1 and passes the point
 * to drawIcon, which adds padding and per-tier spacing. drawIcon keeps the icon inside the bottom
 * limit unless a subclass returns a fixed Y. Nothing is drawn until setVisible(true), and
 * subclasses supply the icon resource and size.
 */
package com.cyvivio.app.main.market.chart.widget.render

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.cyvivio.app.main.market.chart.signal.ContainerHolder
import net.valvarex.quote.chart.layer.CandleChartLayer
import unnamed.ViewUtils

abstract class AbsIconSignalRender<T : RenderItem>(protected val context: Context) : ContainerHolder(), SelectableSignalRender {
    protected var paint: Paint
        private set
    private var visible = false
    /**
     * Pixels added per renderTier. It stays 0 until setTierSpacing is called, so until then all
     * tiers draw at the same height.
     */
    private var tierSpacing = 0
    /**
     * 下层图标的 Y 轴偏移量
     */
    private var baseOffset = 0
    protected val beans: MutableList<T>

    abstract val iconResId: Int
    abstract val iconWidth: Int
    abstract val iconHeight: Int

    init {
        beans = ArrayList<T>()
        this.paint = Paint()
        baseOffset = ViewUtils.dpToPx(context, 7f)
    }

    override fun render(canvas: Canvas) {
        if (visible) {
            drawIcons(canvas)
        }
    }

    /**
     * 固定 Y 坐标（子类可重写返回非 null 以启用）
     */
    protected open fun getFixedY(): Float? {
        return null
    }

    /**
     * 绘制单个图标
     */
    protected open fun drawIcon(canvas: Canvas, x: Float, y: Float, bean: T) {
        val padding = ViewUtils.dpToPx(context, 2.5f)
        // iconWidth / 2 is integer division, and it centres the icon horizontally on x.
        val px = x - iconWidth / 2
        //如果定义了固定Y坐标，则以固定坐标为主，否则，以传入的传入进行计算
        val py: Float = getFixedY() ?: run {
            // For example, y = 200, tier 2 and tierSpacing 10 give 200 + padding + 20.
            var computed: Float = y + padding + bean.renderTier * tierSpacing
            val bottom: Float = chartLayer.contentWidth - ViewUtils.dpToPx(context, 3f)
            // Past the limit, the icon is moved up so that its bottom edge sits on the limit.
            if (computed > bottom) {
                //如果最终高度大于可绘制高度，则直接在可绘制高度范围显示icon（即贴底）
                computed = bottom - iconHeight
            }
            computed
        }
        val drawable: Drawable? = ViewUtils.loadDrawable(context, iconResId)
        // The resource must load as a BitmapDrawable; otherwise the cast throws.
        val bitmap = (drawable as BitmapDrawable).bitmap
        canvas.drawBitmap(bitmap, px, py, paint)
    }

    protected open val chartLayer: CandleChartLayer
        get() = container as CandleChartLayer

    /**
     * 获得多层偏移值
     */
    protected fun getTierOffset(bean: RenderTierHolder): Int {
        return bean.renderTier * tierSpacing
    }

    /**
     * 绘制所有图标
     */
    open fun drawIcons(canvas: Canvas) {
        val box = chartLayer
        val startIndex = box.offset
        val displayCnt = box.currentValue
        val candles = box.entries
        // 将 beans 转为 Map 加速查找
        val beanMap: MutableMap<Any?, T?> = LinkedHashMap<Any?, T?>()
        for (b in beans) {
            beanMap.put((b as RenderDateProvider).renderDate, b)
        }

        // Index i is the position on screen, and candleIndex is the position in entries. The loop
        // stops early when the visible window runs past the last candle.
        for (i in 0..<displayCnt) {
            val candleIndex = startIndex + i
            if (candleIndex >= candles.size) {
                break
            }
            val candle = candles[candleIndex]
            // The bean's renderDate must equal this yyyy-MM-dd string for the icon to be drawn.
            val date = candle.formatDate("yyyy-MM-dd")
            val bean = beanMap.get(date)
            if (bean != null) {
                val price = candle.low
                val screenX = box.getXAt(i)
                var screenY = box.getYForPrice(price)
                // Only tier 1 gets baseOffset, and drawIcon still adds the tier spacing on top.
                if (bean.renderTier == 1) {
                    //如果是下层，设置Y轴偏移
                    screenY += baseOffset
                }
                drawIcon(canvas, screenX, screenY, bean)
            }
        }
    }

    /**
     * 重置画笔（子类在构造中调用）
     */
    open fun resetPaint() {
        paint = Paint()
        paint.isAntiAlias = true
    }

    /**
     * 设置是否可见
     */
    override fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    /**
     * 是否可见
     */
    val isVisible: Boolean
        get() = visible

    /**
     * 设置层级间距（像素）
     */
    fun setTierSpacing(tierSpacing: Int) {
        this.tierSpacing = tierSpacing
    }
}
