/*
 * Draws dragon-tiger stock signals on a chart layer: each item gets a dashed vertical line from
 * just below its point down to a fixed baseline, a marker bitmap hanging from that baseline and,
 * optionally, a stack of trade-type icons rising upward from it. setData turns DragonTigerStock
 * entries into DragonTigerStockItem objects, keeping only type codes 3 and 12, and replaces the
 * inherited beans list. resetPaint builds the dashed line paint and first runs at construction.
 * Touch and selection input are ignored.
 */
package com.cyvivio.app.main.market.chart.widget.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import com.cyvivio.app.R
import com.cyvivio.app.main.api.entity.DragonTigerStock
import com.google.gson.annotations.SerializedName
import unnamed.TradeType
import unnamed.ViewUtils

class DragonTigerStockSignalRender(
    context: Context
) : AbsIconSignalRender<DragonTigerStockSignalRender.DragonTigerStockItem>(context) {
    /**
     * Built in resetPaint; while it is null, drawVerticalLine draws nothing.
     */
    private var linePaint : Paint? = null
    var showMarker: Boolean = true

    //是否绘制类型图标
    var showTypeIcons : Boolean = false

    init {
        resetPaint()
    }

    override fun setSelected(selected: Boolean) {
    }
    override fun handleTouch(event: MotionEvent): Boolean {
        return false
    }

    override val iconResId: Int get() {
        return R.drawable.ic_marker_dragon_tiger_stock
    }
    override val iconWidth: Int get() {
        return ViewUtils.dp2px(context, 15f)
    }

    override val iconHeight: Int get() {
        return ViewUtils.dp2px(context, 13.5f)
    }

    override fun getFixedY(): Float {
        // Baseline shared by the line's lower end, the marker and the lowest type icon: if
        // contentWidth is 600, iconHeight is 27 px and 2dp is 4 px, the result is 569.
        return chartLayer.contentWidth.toFloat() - iconHeight - ViewUtils.dp2px(context, 2f)
    }

    override fun drawIcon(
        canvas: Canvas,
        x: Float,
        y: Float,
        bean: DragonTigerStockItem
    ) {
        // Despite its name, dp_10 holds 1dp; it is the gap below the point and between stacked
        // icons.
        val dp_10 = ViewUtils.dp2px(context, 1f)
        var baseFix = getFixedY()
        if (showMarker) {
            //画竖线
            this.drawVerticalLine(canvas, x, y + dp_10,  baseFix)
            //在竖线底端画标记图标
            this.drawMarkerIcon(canvas, x, baseFix )
        }
        if (showTypeIcons) {
            // 自下而上依次画类型图标
            val dp_15 = ViewUtils.dp2px(context, 16f)
            // Each icon's bottom sits dp_10 above baseFix, then baseFix moves up by dp_10 plus
            // dp_15: with baseFix 569, dp_10 2 and dp_15 32, the first icon spans 535 to 567 and
            // the second ends at 533. Entries equal to -1 are skipped and do not advance the
            // stack.
            bean.typeArray?.forEach { type ->
                if (type != -1) {
                    this.drawTypeIcon(canvas, x, baseFix - dp_10,  type, dp_15)
                    baseFix = baseFix - dp_10 - dp_15
                }
            }
        }
    }

    private fun drawMarkerIcon(canvas: Canvas, x: Float, y: Float) {
        // Subtracting half the icon width centers the bitmap on x; its top edge is at y, so the
        // marker hangs below the baseline.
        val dp_10 = iconWidth / 2
        val left = x - dp_10
        val top = y.toFloat()
        val bitmap = (ViewUtils.getDrawable(context, iconResId) as BitmapDrawable).bitmap
        canvas.drawBitmap(bitmap, (left), top, paint)
    }

    private fun drawVerticalLine(canvas: Canvas, x: Float, y1: Float, y2: Float) {
        linePaint?.let {
            canvas.drawLine(x, y1, x, y2, it)
        }
    }

    private fun drawTypeIcon(canvas: Canvas, x: Float, y: Float, type: Int, dpWidth: Int) {
        // dpWidth / 2 is integer division before it is converted to Float.
        val left = x - dpWidth / 2
        val top = y - dpWidth
        val bitmap = loadTypeBitmap(type)
        bitmap?.let {
            canvas.drawBitmap(bitmap, (left), top, paint)
        }
    }

    private fun loadTypeBitmap(type: Int): Bitmap? {
        // Codes with no matching TradeType map to -1, so null is returned and drawTypeIcon draws
        // nothing for them.
        val resId = when (type) {
            TradeType.JI_YOU.type -> R.drawable.ic_trade_jiyou
            TradeType.JI_GOU_CHAO_MAI.type -> R.drawable.ic_trade_jigou_chaomai
            TradeType.JI_GOU_QIANG_MAI.type -> R.drawable.ic_trade_jigou_qiangmai
            TradeType.JI_GOU_RUO_MAI.type -> R.drawable.ic_trade_jigou_ruomai
            TradeType.DU_DA.type -> R.drawable.ic_trade_duda
            TradeType.JU_MAI.type -> R.drawable.ic_trade_juci
            TradeType.BAO_MAI.type -> R.drawable.ic_trade_baomai
            TradeType.LIAN_MAI.type -> R.drawable.ic_trade_lianmai
            TradeType.KONG_PAN.type -> R.drawable.ic_trade_kongpan
            TradeType.YOU_ZI_HE_LI.type -> R.drawable.ic_trade_youzihe
            else -> -1
        }
        if (resId == -1) {
            return null
        }
        return (ViewUtils.getDrawable(context, resId) as BitmapDrawable).bitmap
    }
    override fun resetPaint() {
        super.resetPaint()
        linePaint =
            Paint().apply {
                this.color = ViewUtils.getColor(context, R.color.btsc_main_theme_color_95_50)
                this.style = Paint.Style.STROKE
                //画虚线 控制虚线样式
                this.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
                this.isAntiAlias = true
            }
    }

    override fun setData(data: List<*>) {
        // Every element is cast; if one is not a DragonTigerStock, the cast throws before beans is
        // cleared, and the old list stays.
        val list = data.map { DragonTigerStockItem().updateFrom(it as DragonTigerStock) }
        beans.clear()
        beans.addAll(list)
    }

    data class DragonTigerStockItem(
        private var date : String? = "",
        private var type : String? = "",
        private var id : Int? = -1,
        @SerializedName("res_type")
        private var resType: Int? = -1,
        private var tier: Int = 0,
        var typeArray: List<Int>? = null
    ) : RenderItem{

        override val renderDate: String
            get() = date ?: ""
        /**
         * Always reports tier 0 and discards assigned values, so the tier field plays no part
         * here.
         */
        override var renderTier: Int
            get() = 0
            set(value) {}

        fun updateFrom(bean: DragonTigerStock): DragonTigerStockItem {
            date = bean.date
            type = bean.type
            resType = bean.resType
            id = bean.id
            typeArray = filterTypes(bean.resTypeArray)
            return this
        }

        // 只保留类型 3 和 12
        private fun filterTypes(typeArray: List<Int>?): List<Int>? {
            // A null list stays null, so drawIcon's safe call skips type icons; if nothing
            // matches, an empty list is returned and no icons are drawn.
            typeArray ?: return null
            val list = mutableListOf<Int>()
            typeArray.forEach { if (it == 3 || it == 12) list.add(it) }
            return list
        }

        override fun toString(): String {
            return "ViewDragonTigerStock(date=" + date + ", type=" + type + ", id=" + id + ", resType=" + resType +
                ", tier=" + tier + ", typeArray=" + typeArray + ")"
        }
    }
}
