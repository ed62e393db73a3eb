/*
 * Market item fragment for the HS_KCB50 index that keeps a local Symbol current from quotation
 * pushes. initTabs seeds currentSymbol from the index. Each successful quotation update copies the
 * symbol into it and subscribes to pushes for that market and code, and a successful trend update
 * stores the chart data. Pushed symbols whose key matches currentSymbol are merged into it and fed
 * to the stored chart data.
 */
package com.cyvivio.app.main.market.fragment

import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.entity.UpEvenDown
import com.cyvivio.app.main.market.quotation.EmptyQuotePushListener
import com.cyvivio.app.main.market.quotation.IndexStocks
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.Subscription
import com.cyvivio.app.main.market.quotation.entity.Symbol
import unnamed.AppLogger
import unnamed.DensityUtil

/**
 * 科创板
 *
 */
class StarMarketFragment : AbsMarketItemFragment() {

    /**
     * Changed in place through copy and copyPush and never reassigned, so the push handler and the
     * chart feed always work on the same object.
     */
    private val currentSymbol = Symbol()
    private var chartHelper: TrendChartData? = null

    override fun getStock(): SimpleStock {
        return IndexStocks.HS_KCB50
    }

    override fun getPushTag(): String {
        return "科创板"
    }

    override fun loadStockList(): List<SimpleStock>? {
        return MarketUtils.getStockList()
    }

    override fun onUpdateQuotation(symbol: Symbol?, code: Int, message: String?) {
        super.onUpdateQuotation(symbol, code, message)
        if (symbol == null) {
            return
        }
        // A non-zero code skips both the copy and the subscription.
        if (code == 0) {
            // 更新数据
            updateTitleColor(symbol)
            currentSymbol.copy(symbol)

            // Each successful update builds a new single-stock Subscription from the symbol's
            // market and code and hands it to pushHelper, which must be non-null at this point.
            val subscribe: MutableList<SimpleStock> = ArrayList()
            subscribe.add(SimpleStock(symbol.market, symbol.code))
            val subscription: Subscription = Subscription(subscribe, 1, object : EmptyQuotePushListener() {
                override fun onQuoteListPush(
                    list: MutableList<Symbol>?,
                    requestCode: Int
                ) {
                    // Null push lists are dropped before they reach this fragment's
                    // onQuoteListPush.
                    if (list != null) this@StarMarketFragment.onQuoteListPush(list, requestCode)
                }
            })
            pushHelper!!.subscribe(subscription)

        }
    }

    override fun onUpdateTrendData(data: TrendChartData?, code: Int, message: String?) {
        super.onUpdateTrendData(data, code, message)
        if (code == 0) {
            // Kept only on success; a failed update leaves the previous chart data in place for
            // later pushes.
            chartHelper = data
        }
    }

    override fun isAutoRefreshEnabled(): Boolean {
        return true
    }

    override fun initTabs() {
        currentSymbol.copy(IndexStocks.HS_KCB50)
    }

    fun updateTitleColor(symbol: Symbol) {
        post2(Runnable {
            if (symbol.getChange(context) >= 0) {
                val color: Int = DensityUtil.getAttrColor(context, com.cyvivio.app.R.attr.quote_up_color)
            } else {
                val color = DensityUtil.getAttrColor(context, com.cyvivio.app.R.attr.quote_down_color)
            }
        })
    }

    /**
     * 价格数据更新.
     */
    override fun onQuoteListPush(list: List<Symbol>, requestId: Int) {
        for (symbol in list) {
            // Only symbols with currentSymbol's key are merged in. The chart receives the merged
            // currentSymbol, and only after trend data has arrived.
            if (symbol.getKey() == currentSymbol.getKey()) {
                currentSymbol.copyPush(symbol)
                if (chartHelper != null) {
                    chartHelper!!.pushSymbol(context, currentSymbol) { error, msg -> onPriceChanged() }
                }
            }
        }
        updateTitleColor(currentSymbol)
    }

    private fun onPriceChanged() {
    }

    override fun onUpdateDayUpEvenDown(data: UpEvenDown?, type: Int) {
        super.onUpdateDayUpEvenDown(data, type)
        AppLogger.i(getPushTag(), "更新报价单1")
        post2(Runnable {
            data?.Raise
            data?.NoChange
            data?.Fall
        })
    }
}
