/*
 * Draws indicator curves over an intraday price chart and builds the title line that lists them.
 * Each curve is registered by name in curveLayers, and each incoming result is stored under the
 * same name in indexResults. A result is drawn only when a layer with that name already exists, so
 * addCurve must come before setIndexData. A result without a matching layer is still kept and
 * still appears in the title. Each layer takes its offset, display count, max value and scroll
 * offsets from priceLineElement, so curves scroll and scale with the price line.
 */
package com.cyvivio.app.main.market.chart.widget.chartview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import net.valvarex.quote.chart.layer.IndicatorLayer
import net.valvarex.quote.chart.view.ChartDataSource
import net.valvarex.quote.chart.view.ChartThreadLocals
import net.valvarex.quote.chart.view.TrendChartViewItem
import unnamed.IndexResultItem
import unnamed.IndexResult
import unnamed.ViewUtils

/**
 * 分时页，添加数据
 */
class TrendIndexChartViewItem: TrendChartViewItem {
    /**
     * Holds every result received, keyed by its key, with a null key stored under "". A
     * mutableMapOf map keeps first-insertion order, so the title lists results in the order they
     * first arrived.
     */
    private val indexResults: MutableMap<String, IndexResult> = mutableMapOf()
    /**
     * Uses a LinkedHashMap so that setYRange and setPriceData visit layers in the order addCurve
     * registered them.
     */
    private val curveLayers: MutableMap<String, IndicatorLayer> = LinkedHashMap()

    /**
     * Names are kept in addCurve order. If addCurve runs twice with the same name, the name is
     * listed twice, while curveLayers keeps only the newer layer.
     */
    private val mainSkillListBacking = ArrayList<String>()
    /**
     * Returns a read-only view of the backing list rather than a copy, so later adds and removes
     * show through it.
     */
    val mainSkillList: List<String> get() = mainSkillListBacking

    /**
     * 当前绘制起始下标与一屏显示数量
     */
    val drawTrendIndexAndScreenCount: IntArray?
        get() = if (priceLineElement != null) intArrayOf(priceLineElement.offset, priceLineElement.displayCount) else null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    constructor(context: Context, marginBottom: Int) : super(context, marginBottom)

    override fun isChartVisible(): Boolean {
        return true
    }


    /**
     * Returns null for a null or empty key, and otherwise returns the stored result. The method is
     * synchronized on this view.
     */
    @Synchronized
    private fun findIndexResult(key: String?): IndexResult? {
        return if (TextUtils.isEmpty(key)) {
            null
        } else indexResults[key]
    }

    /**
     * Stores the result even when layer is null, so the title can show an indicator that has no
     * curve. When a layer exists, the layer is first fed the data and then aligned with the price
     * line's current max value, offset, display count and x/y offsets.
     */
    private fun applyIndexTransfer(layer: IndicatorLayer?, result: IndexResultItem) {
        val indexName = result.key ?: ""
        val dataSourceResult = result.result
        indexResults[indexName] = dataSourceResult
        val priceOffset: Int = priceLineElement.offset
        if (layer != null) {
            layer.updateFromData(dataSourceResult, dataSourceResult.name)
            layer.setMaxValue(priceLineElement.maxValue)
            layer.setOffsetValue(priceOffset)
            layer.onLayoutChanged(priceLineElement.displayCount)
            layer.setTouchEnabled(true)
            layer.setOffsetX(priceLineElement.offsetX)
            layer.setOffsetY(priceLineElement.offsetY)
        }
        // Runs later on the view's message queue. The ChartThreadLocals value is therefore read on
        // that thread, and the title is rebuilt only when the footer flag is unset or false.
        post {
            val footerVisible = ChartThreadLocals.footerVisible.get()
            if (footerVisible == null || !footerVisible) {
                refreshIndexText(100000)
            }
            this@TrendIndexChartViewItem.postInvalidate()
        }
    }

    /**
     * Gives every curve layer the same min, max and count as the price chart, so all curves share
     * the price axis.
     */
    override fun setYRange(min: Float, max: Float, count: Int) {
        super.setYRange(min, max, count)
        val iterator: Iterator<*> = curveLayers.values.iterator()
        while (iterator.hasNext()) {
            val layer: IndicatorLayer = (iterator.next() as IndicatorLayer)
            layer.setPosition(min, max, count)
        }
    }

    /**
     * A null name does nothing. The new layer is sized and offset to match the price line before
     * it is added to chartViewImp. It stays empty until setIndexData delivers a result with the
     * same key.
     */
    fun addCurve(skillName: String?) {
        if (skillName != null) {
            val curveLayer = createCurveSet()
            curveLayer.onLayoutChanged(priceLineElement.displayCount)
            curveLayer.setMaxValue(priceLineElement.maxValue)
            curveLayer.setOffsetValue(priceLineElement.offset)
            setAssistInterfacesBy(curveLayer)
            chartViewImp.addLayer(curveLayer)
            curveLayers[skillName] = curveLayer
            mainSkillListBacking.add(skillName)

        }
    }

    /**
     * Clears the name from the chart, both maps and the list. The list loses only its first
     * matching entry. The title and redraw are updated at once here, rather than posted as in
     * applyIndexTransfer.
     */
    fun removeCurve(skillName: String?) {
        if (skillName != null) {
            val curveLayer = curveLayers[skillName]
            chartViewImp.removeLayer(curveLayer)
            curveLayers.remove(skillName)
            indexResults.remove(skillName)
            mainSkillListBacking.remove(skillName)
            refreshIndexText(100000)
            this.postInvalidate()
        }
    }

    /**
     * For each stored result, appends the series title followed by a space, or nothing if the
     * title is empty, and then the buildTitle text. For example, a title "MA" and built text "X"
     * give "MA X". Margins are then requested again, because the title text has changed.
     */
    fun refreshIndexText(anim: Int) {
        val titleLine = StringBuffer("")
        val iterator: Iterator<*> = indexResults.values.iterator()
        while (iterator.hasNext()) {
            val result: IndexResult = (iterator.next() as IndexResult)
            val title = result.name
            var seriesTitle: String? = getIndexTitle(null, title ?: "")
            val spacing: String = if (TextUtils.isEmpty(seriesTitle)) "" else "$seriesTitle "
            val spanned = buildTitle(result, anim, seriesTitle, false)
            titleLine.append(spacing)
            titleLine.append(spanned)
        }
        titleView.text = ViewUtils.toDisplayText(titleLine.toString())
        requestMarginUpdate()
    }

    /**
     * Maps a null key to "", as applyIndexTransfer does, so the lookup and the stored key agree.
     */
    fun setIndexData(result: IndexResultItem?) {
        if (result != null) {
            val layer = curveLayers[result.key ?: ""]
            applyIndexTransfer(layer, result)
        }
    }

    /**
     * After the base class takes the new price data, re-adds every registered curve layer to
     * chartViewImp in addCurve order.
     */
    override fun setPriceData(dataSource: ChartDataSource?) {
        super.setPriceData(dataSource)
        val iterator: Iterator<*> = curveLayers.values.iterator()
        while (iterator.hasNext()) {
            val layer: IndicatorLayer = (iterator.next() as IndicatorLayer)
            chartViewImp.addLayer(layer)
        }
    }

    /**
     * A null or empty list does nothing. Otherwise each item is handled on its own, and each one
     * posts its own title refresh.
     */
    fun setIndexData(data: List<IndexResultItem>?) {
        if (data != null && data.isNotEmpty()) {
            for (item in data) {
                setIndexData(item)
            }
        }
    }

}
