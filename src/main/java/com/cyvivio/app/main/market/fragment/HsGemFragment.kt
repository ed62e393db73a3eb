/*
 * Shows the HS_SZGEM index in a header tab with its name, price, change and a trend chart, above
 * the stock list from MarketUtils.getGemStocks. initTabs wires the views and seeds symbol. Full
 * quotes from onUpdateQuotation and pushes from onQuoteListPush both update symbol, and then
 * refreshQuote redraws the text. onUpdateTrendData keeps the chart data that later pushes extend
 * and redraw through refreshTrendChart.
 */
package com.cyvivio.app.main.market.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvivio.R
import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.quotation.IndexStocks
import com.cyvivio.app.main.market.quotation.MarketCache
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.entity.Symbol

import net.valvarex.quote.chart.layer.Coordinates
import net.valvarex.quote.chart.view.CoordinateScaleFactory
import net.valvarex.quote.chart.view.TrendChartViewItem

import unnamed.ChartIndicatorUtils
import unnamed.NumberFormatter
import unnamed.TimeAxisLabelFormatter
import unnamed.ViewUtils

class HsGemFragment : AbsMarketItemFragment() {
    private var nameView: TextView? = null
    private var priceView: TextView? = null
    private var changeView: TextView? = null
    private var trendChart: TrendChartViewItem? = null
    /**
     * One reused Symbol for the index. initTabs gives it its identity, and every quote and push is
     * copied into it, so pushes are matched against its key.
     */
    private val symbol = Symbol()

    /**
     * Builds a new time-axis formatter for the given market whenever the chart asks, loaded with
     * that call's label values.
     */
    private class MarketCoordinateProvider(private val marketId: Int) : CoordinateScaleFactory<String> {
        override fun create(data: List<String>?): Coordinates.LabelFormatter<String> {
            return TimeAxisLabelFormatter(marketId, 0, 2).also {
                it.setValues(data)
            }
        }
    }

    override fun onQuoteListPush(list: List<Symbol>, requestId: Int) {
        list.forEach {
            // Only the entry for this index is applied, and the chart gets a fresh Symbol copy.
            // Pushes that arrive before the first trend load skip the chart, since trendData is
            // still null.
            if (it.key == symbol.key) {
                symbol.copyPush(it)
                trendData?.pushSymbol(context, Symbol().apply {
                    market = it.market
                    code = it.code
                    copyPush(it)
                }) { position, caib ->
                    refreshTrendChart()
                }

            }
        }
        // Runs after every push list, even when no entry matched.
        refreshQuote(symbol)
    }

    override fun onUpdateQuotation(quote: Symbol?, errorCode: Int, message: String?) {
        super.onUpdateQuotation(quote, errorCode, message)
        if (quote != null && errorCode == 0) {
            symbol.copy(quote)
            refreshQuote(symbol)
        }
    }

    fun refreshQuote(symbol: Symbol) {
        post2 {
            updateQuoteViews(symbol)
        }
    }

    private var trendData: TrendChartData? = null
    override fun onUpdateTrendData(data: TrendChartData?, errorCode: Int, message: String?) {
        super.onUpdateTrendData(data, errorCode, message)
        // Only a successful load with a bound chart is drawn and kept; a failed load leaves the
        // previous trendData in place.
        if (data != null && errorCode == 0 && trendChart != null) {
            val market = MarketCache.getMarketInfo(symbol.market)
            val xLabelCount = 5
            val yLabelCount = 3
            // 240 is the line count when MarketCache has no info for the market.
            val maxLineCount = market?.lineCount ?: 240
            trendChart?.showChart()
            // The first load formats the time axis with symbol.market, as push refreshes do.
            trendChart?.setPriceDataWithScale(data, xLabelCount, yLabelCount, maxLineCount, MarketCoordinateProvider(symbol.market))

            trendData = data
        }
    }

    override fun loadStockList(): List<SimpleStock>? {
        return MarketUtils.getGemStocks()
    }

    override fun getStock(): SimpleStock {
        return IndexStocks.HS_SZGEM
    }

    override fun initTabs() {
        // Keeps only the ll_tab_item view in the tab container: it is found first, then all
        // children are removed and it is added back.
        val tab = getTabContainer()!!.findViewById<LinearLayout>(R.id.ll_tab_item)
        getTabContainer()!!.removeAllViews()
        getTabContainer()!!.addView(tab)
        nameView = tab!!.findViewById(R.id.tv_name)
        priceView = tab!!.findViewById(R.id.tv_price)
        changeView = tab!!.findViewById(R.id.tv_change_pct)
        trendChart = tab!!.findViewById(R.id.trend_chart)

        trendChart?.setCustomBackground(ChartIndicatorUtils.dimenToPx(context, R.attr.trend_chart_background_color))

        tab!!.visibility = View.VISIBLE
        symbol.copy(IndexStocks.HS_SZGEM)
    }

    /**
     * Only reached from the pushSymbol callback on a non-null trendData; trendChart!! relies on
     * initTabs having run.
     */
    private fun refreshTrendChart() {
        val market = MarketCache.getMarketInfo(symbol.market)

        val xLabelCount = 5
        val yLabelCount = 3
        val maxLineCount = market?.lineCount ?: 240

        trendData!!.applyScaleLabels(trendChart, yLabelCount, 2)
        trendChart!!.showChart()
        trendChart!!.setPriceDataWithScale(trendData, xLabelCount, yLabelCount, maxLineCount, MarketCoordinateProvider(symbol.market))
    }

    private fun updateQuoteViews(symbol: Symbol) {
        val change = symbol.getChange(context)
        val changePct = symbol.getChangePct(context)
        // A zero change uses the up color but gets no "+" prefix, since the color test is >= 0 and
        // the prefix test is > 0.
        val color = ViewUtils.getAttrColor(context, when {
            change >= 0 -> R.attr.quote_up_color
            else -> R.attr.quote_down_color
        })

        nameView?.text = symbol.name
        priceView?.text = (NumberFormatter.formatCompact(symbol.price, symbol.dec))
        priceView?.setTextColor(color)
        val prefix = if (change > 0) "+" else ""
        changeView?.text =
            (prefix + NumberFormatter.formatCompact(change, symbol.dec) + "  " +
                    prefix + NumberFormatter.formatRounded(changePct, symbol.dec))
        changeView?.setTextColor(color)
    }

    override fun getPushTag(): String {
        return "创业板"
    }

    override fun isAutoRefreshEnabled(): Boolean {
        return true
    }
}
