/*
 * Keeps the buy/sell point signals of a K-line chart and a trend chart, plus a list of selectable
 * signal renders drawn on an overlay layer attached to the K-line chart. Construction builds the
 * overlay, then the margin, then the signals and renders, because both use the margin and the
 * K-line signal and the renders are added to the overlay's render list. Incoming data enters
 * through updateStrategySignals or dispatchSelectedData. These give items that share a date a tier
 * from renderOrder, hand the data over, and invalidate the chart. On the K-line chart, touches
 * reach the renders first, then the K-line signal.
 */
package com.cyvivio.app.main.market.chart.helper

import android.content.Context
import android.view.MotionEvent
import com.cyvivio.app.main.api.entity.DragonTigerStock
import com.cyvivio.app.main.market.chart.entity.AiStockSelectedSignalBean
import com.cyvivio.app.main.market.chart.entity.MasterKlineDateBean
import com.cyvivio.app.main.market.chart.entity.SelectedMasterBean
import com.cyvivio.app.main.market.chart.entity.SmartInvestmentSelectionSignalBean
import com.cyvivio.app.main.market.chart.entity.StageSelectDateBean
import com.cyvivio.app.main.market.chart.entity.StrategySignalBean
import com.cyvivio.app.main.market.chart.signal.AbstractSignalLayer
import com.cyvivio.app.main.market.chart.signal.BSTSignal
import com.cyvivio.app.main.market.chart.signal.SignalType as SignalChartType
import com.cyvivio.app.main.market.chart.signal.SignalFactory
import com.cyvivio.app.main.market.chart.widget.render.AiStockSelectedSignalRender
import com.cyvivio.app.main.market.chart.widget.render.DragonTigerStockSignalRender
import com.cyvivio.app.main.market.chart.widget.render.RenderItem
import com.cyvivio.app.main.market.chart.widget.render.SelectableSignalRender
import com.cyvivio.app.main.market.chart.widget.render.SelectedMasterStockSignalRender
import com.cyvivio.app.main.market.chart.widget.render.SignalOverlayView
import com.cyvivio.app.main.market.chart.widget.render.SmartInvestmentSelectionSignalRender
import com.cyvivio.app.main.market.chart.widget.render.StageSelectedSignalRender
import com.cyvivio.app.main.market.chart.widget.render.TotalDragonSelectedSignalRender
import net.valvarex.quote.chart.layer.CanvasRenderList
import net.valvarex.quote.chart.layer.ZoomableLayer
import net.valvarex.quote.chart.view.KlineChartViewItem
import net.valvarex.quote.chart.view.TrendChartViewItem
import unnamed.JsonUtils
import unnamed.PrintUtils
import unnamed.ViewUtils

/**
 * K线/分时信号及渲染器管理类
 */
class ChartSignalManager(
    context: Context,
    private val klineChartViewItem: KlineChartViewItem,
    private val trendChartViewItem: TrendChartViewItem,
) {

    /**
     * 买卖点信号：K线、分时
     */
    private var klineSignal: BSTSignal? = null
    /**
     * Receives trend items without any tier assignment and is the only handler for trend touches.
     */
    private var trendSignal: BSTSignal? = null

    /**
     * K线上的信号渲染器及其图层
     */
    private var renders: MutableList<SelectableSignalRender>? = null
    /**
     * Assist layer on the K-line chart whose render list holds the K-line signal and every render;
     * initLayer recreates it when it is null.
     */
    private var layer: SignalOverlayView? = null

    /**
     * 标记位置
     */
    private val margin: Int

    /**
     * 配置段位优先级
     */
    private var renderOrder: MutableMap<String, MutableList<String>>? = mutableMapOf()
    /**
     * renderOrder maps a date text to element class names, and an element's index in that list is
     * its tier. When this flag is true, placeRender keeps a "gap" entry at index 0, so no element
     * gets tier 0.
     */
    private var gapEnabled: Boolean = true

    /**
     * margin, 17dp in pixels, must be set before init because it becomes the K-line signal's
     * tierScale and the render factory's margin.
     */
    init {
        initLayer()
        margin = ViewUtils.dpToPx(context, 17f)
        init(context)
    }

    /**
     * 按日期维护元素的渲染顺序，并回调元素所在的层级
     */
    private fun placeRender(element: String, xDate: String, set: (Int) -> Unit) {
        // 注意：同一 xDate 内维护相对顺序
        val order = renderOrder?.getOrPut(xDate) { mutableListOf() }
        // 是否存在
        val existedIndex = order?.indexOf(element) ?: -1
        // 强制插入间隔
        if (gapEnabled && order != null && (order.isEmpty() || order.first() != "gap")) {
            // On a date's first call the list is empty, so the gap lands at 0 and the element
            // placed next gets tier 1 or higher; later inserts never land before index 1, so the
            // gap stays first.
            order.add(0, "gap") //头部插
        }
        // 处理插入规则
        if (existedIndex == -1) {
            // 只在不存在时才计算插入位置
            val insertIndex = computeInsertIndex(element, order)
            // A null index (AiStockSelectedSignalRender) skips the callback, so that item keeps
            // its current tier and its name is never recorded for the date.
            insertIndex?.let(set)
        } else {
            // 已存在时，直接复用原位置，不再插入元素
            set(existedIndex)
        }
    }

    /**
     * 插入元素并返回其层级：
     * - AiStockSelectedSignalRender 不分配层级
     * - BST 与 master 按彼此位置插入，其余追加到末尾
     * 只有在元素确认不存在时才调用
     */
    private fun computeInsertIndex(
        element: String,
        order: MutableList<String>?
    ): Int? {
        // Elements are matched by class simple-name strings, so the BST/master ordering applies
        // only when names equal these literals; any other name is appended.
        when (element) {
            "AiStockSelectedSignalRender" -> {
                return null
            }

            "BSTSignal" -> {
                val masterIndex = order?.indexOf("SelectedMasterStockSignalRender")
                // 有 master 时插到其前方
                if (order != null && masterIndex != null && masterIndex != -1) {
                    // Example: [gap, StageSelectedSignalRender, SelectedMasterStockSignalRender]
                    // gives masterIndex 2, so BSTSignal takes 2 and the master shifts to 3.
                    order.add(masterIndex, element)
                    return masterIndex
                }
            }

            "SelectedMasterStockSignalRender" -> {
                val bstIndex = order?.indexOf("BSTSignal") //排第几
                // 有 BST 时插其后一位
                if (order != null && bstIndex != null && bstIndex != -1) {
                    // Example: [gap, BSTSignal] gives bstIndex 1, so the master is inserted at and
                    // returns 2, directly after BST.
                    val idx = bstIndex + 1 //下一位插入下标
                    order.add(idx, element)
                    return idx //绘制返回下标
                }
            }

        }

        //执行(默认追加到末尾)
        val index = order?.size ?: 0
        // With a null order (after release) nothing is stored and 0 is returned.
        order?.add(element)
        return index
    }

    /**
     * 为渲染器集合按日期规则分配 tier 的工具方法
     * @param obj 渲染器或信号，以其类名作为排序键
     */
    private fun assignTiers(list: List<Any>?, obj: Any?) {
        list ?: return
        obj ?: return
        // Every item in one call uses the same key, so items on one date share one tier and each
        // date is ordered on its own; items of any other type are ignored.
        list.forEach { item ->
            if (item is RenderItem) {
                placeRender(obj.javaClass.simpleName, item.renderDate) { idx ->
                    item.renderTier = idx
                }
            } else if (item is BSTSignal.BuySellData) {
                // Only buy/sell items of type 0 get a tier, keyed by klineSignal's class name and
                // the item's date text; a null klineSignal skips them.
                if (item.type == null) return@forEach
                if (item.type == 0) {
                    klineSignal ?: return@forEach
                    placeRender(klineSignal!!.javaClass.simpleName, item.getDateText()) { idx ->
                        item.tier = idx
                    }
                }
            }
        }
        // Logs the list with its updated tiers as JSON.
        PrintUtils.e(obj.javaClass.simpleName + "addBottomTier", JsonUtils.toJson(list))
    }

    /**
     * Creates a signal layer through SignalFactory, attaches it to the parent element, sets its
     * date pattern and returns its signal.
     */
    private fun createSignal(
        context: Context,
        type: SignalChartType,
        parent: ZoomableLayer,
        layer: CanvasRenderList,
        pattern: String
    ): BSTSignal? {
        val signal =
            SignalFactory(
            ).create(
                context, type
            ).apply {
                attach(parent)
                this.pattern = pattern
                //加入到图层
                if (layer.containsRender(this)) // 防止重复添加
                    // This return exits createSignal itself, not only apply, and yields the signal
                    // of the render already in the list, so the list holds it once.
                    return (layer.findRender(this) as AbstractSignalLayer<*, *>).getSignal()
                layer.addRender(this)
            }.getSignal()
        return signal
    }

    /**
     * 初始化买卖信号
     */
    private fun initSignals(context: Context) {
        // trendSignal
        val trendPriceLine: ZoomableLayer = trendChartViewItem.getPriceLineElement()
        // The trend price line gets a fresh render list on every call, dropping whatever the
        // previous list held.
        trendPriceLine.layer = CanvasRenderList()
        trendSignal = createSignal(
            context,
            SignalChartType.TREND,
            trendPriceLine,
            trendPriceLine.getLayer(),
            "MM/dd HH:mm"
        )

        // After release the overlay is null, so a new one is created before the K-line signal is
        // added to it.
        if (layer == null) initLayer()
        klineSignal = createSignal(
            context, SignalChartType.KLINE, klineChartViewItem.getCandleLine(), layer?.getLayer()!!, "yyyy-MM-dd"
        )?.also {
            it.tierScale = margin
        }

    }

    /**
     * 初始化渲染层
     */
    private fun initRenders(context: Context) {

        val types = listOf(
            SignalType.MASTER_SELECTED,
            SignalType.AI_STOCK_SELECTED,
            SignalType.TOTAL_DRAGON,
            SignalType.STAGE_SELECT,
            SignalType.SMART_INVESTMENT_SELECT,
            SignalType.DRAGON_TIGER_STOCK,
        )

        // 如果 layer 尚未创建，先创建它
        if (layer == null) initLayer()

        val factory = SignalRenderFactory(context, margin)
        val created = factory.createRenders(types, klineChartViewItem.getCandleLine(), layer?.getLayer()!!)
        if (renders == null) renders = mutableListOf()
        // Clearing before addAll makes a repeated init replace the renders instead of accumulating
        // them; this list order is the touch priority in onTouch.
        renders?.clear()
        renders?.addAll(created)
    }

    private fun initLayer() {
        // 特定渲染器图层
        layer = SignalOverlayView().apply {
            setVisible2(true)
            copyStyleFrom(klineChartViewItem.getCandleLine())
            // Inside apply this sets the overlay's own layer property, not the manager's field,
            // since the overlay is the innermost receiver.
            layer = CanvasRenderList()
            val mTAG = "signal" //图层别名
            // release drops the reference but does not remove this assist layer from the chart.
            klineChartViewItem.addAssistLayer(mTAG, this)
        }
    }

    /**
     * 获取买卖点
     */
    fun getSignal(isTrend: Boolean): BSTSignal? {
        return if (isTrend) trendSignal else klineSignal
    }

    /**
     * 通过类型查找渲染器
     */
    fun <T : SelectableSignalRender> findRender(cls: Class<T>): T? {
        // Matches the exact runtime class, so a subclass of cls is not found; the first match
        // wins.
        @Suppress("UNCHECKED_CAST")
        return renders?.find { it.javaClass == cls } as? T
    }

    /**
     * 初始化渲染器
     */
    fun init(context: Context) {
        // Can run again after release and rebuilds the signals, the renders and the overlay, but
        // renderOrder stays null.
        initSignals(context)
        initRenders(context)
    }

    /**
     * 触摸事件统一消费
     */
    fun onTouch(isTrend: Boolean, event: MotionEvent): Boolean {
        if (isTrend) return trendSignal?.handleTouch(event) == true

        // Renders are tried in list order and the first one returning true consumes the event.
        renders?.forEach {
            /**
             * 渲染器优先消费点击事件
             */
            if (it.handleTouch(event)) return true
        }
        return klineSignal?.handleTouch(event) == true
    }

    /**
     * 释放所有资源
     */
    fun release() {
        klineSignal = null
        trendSignal = null
        renders?.clear()
        renders = null
        renderOrder?.clear()
        // From here on, tier assignment stores nothing and gives tier 0 to every element except
        // AiStockSelectedSignalRender.
        renderOrder = null
        layer = null
    }

    //======================
    // 对外调用的通用方法
    //======================

    /**
     * 更新买卖策略点位
     */
    fun updateStrategySignals(signalList: List<StrategySignalBean>?, isTrend: Boolean) {
        val items = if (isTrend) BSTSignal.BuySellData.fromSignalBeans(signalList) else BSTSignal.BuySellData.fromStrategySignals(
            signalList
        )
        if (isTrend) {
            trendSignal?.setItems(items)
            trendChartViewItem.postInvalidate()
        } else {
            // 对K线买点根据日期分配 tier
            assignTiers(items, klineSignal)
            // Tiers are assigned before setItems so the items already carry them when the signal
            // receives them.
            klineSignal?.setItems(items)
            klineChartViewItem.postInvalidate()
        }
    }

    /**
     * 清除所有选中/高亮渲染器状态
     */
    fun deactivateSignals() {
        klineSignal?.pressed = false
        trendSignal?.pressed = false
        renders?.forEach { it.setSelected(false) }
    }

    /**
     * 分发选中数据到对应渲染层
     */
    fun dispatchSelectedData(list: List<Any>) {
        if (list.isEmpty()) return

        // The target render is chosen from the first element's type only; the rest of the list is
        // not type-checked.
        val first = list.first()

        val render = when (first) {
            is SelectedMasterBean -> renders?.find { it is SelectedMasterStockSignalRender }

            is MasterKlineDateBean -> {
                // 日期数据同时投递给 StageSelectedSignalRender 和 TotalDragonSelectedSignalRender
                renders?.find { it is StageSelectedSignalRender }
                    ?.let { (it as StageSelectedSignalRender).setDates(list) }
                // For MasterKlineDateBean the stage render gets only setDates, while the total
                // dragon render receives the tiers and setData.
                renders?.find { it is TotalDragonSelectedSignalRender }
            }

            is AiStockSelectedSignalBean -> renders?.find { it is AiStockSelectedSignalRender }
            is StageSelectDateBean -> renders?.find { it is StageSelectedSignalRender }
            is SmartInvestmentSelectionSignalBean -> renders?.find { it is SmartInvestmentSelectionSignalRender }
            is DragonTigerStock -> renders?.find { it is DragonTigerStockSignalRender }
            else -> null
        }

        // Only elements that are RenderItem get a tier, and they get it before setData.
        render?.let { assignTiers(list, it) }
        render?.setData(list)

        // Runs even when no render matched.
        klineChartViewItem.postInvalidate()
    }

    /**
     * 设置渲染层可见性
     */
    fun setRendersVisible(visible: Boolean) {
        // The K-line and trend signals keep their own visibility.
        renders?.forEach { it.setVisible(visible) }
    }
}
