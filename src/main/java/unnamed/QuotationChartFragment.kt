/*
 * Chart fragment that delays its first chart load by 600 ms, reports the dates of the first and
 * last received candles to a ChartDateCallback listener, and tints a set of header text views with
 * the theme's top bar text color. Every selectChartType call goes through reloadChartDelayed, and
 * onKlineDataReceived calls notifyDateRange only after the superclass has handled the data.
 * Landscape and statistics are turned off.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.chart.helper.ChartTabGroup
import net.valvarex.quote.chart.layer.CandleChartLayer

class QuotationChartFragment : StockChartFragment() {
    interface ChartDateCallback : StockChartFragment.CandleListener {
        fun onStockDateRange(stock: BaseStock, range: Pair<String, String>)

        fun getDatePattern(): String
    }

    /**
     * Cleared by the first reloadChartDelayed call, so only the first load is delayed.
     */
    private var firstLoad: Boolean = true

    override fun resetIndexButtonColor() {
        // Tints the index title and hides its underline without calling the superclass.
        indexTitleView?.run {
            tintTextView(this)
            setUnderlineVisible(false)
        }
    }

    fun reloadChart() {
        selectChartType(chartType)
    }

    override fun initChartView(view: View?) {
        super.initChartView(view)
        setupChartView(view)
    }

    /**
     * The requested t is ignored; the reload always uses chartType.
     */
    override fun selectChartType(t: Int) {
        reloadChartDelayed()
    }

    private fun reloadChartDelayed() {
        if (firstLoad) {
            firstLoad = false
            postWithDelay({ super.selectChartType(chartType) }, 600L)
        } else {
            super.selectChartType(chartType)
        }
    }

    override fun onKlineDataReceived(candles: List<CandleChartLayer.Candle>?): Boolean {
        val handled = super.onKlineDataReceived(candles)
        if (handled) {
            notifyDateRange(candles)
        }
        return handled
    }

    private fun notifyDateRange(candles: List<CandleChartLayer.Candle>?) {
        val listener = candleListener
        // Stops when there are no candles or when a listener exists that is not a
        // ChartDateCallback; with no listener at all, the range is built but not delivered.
        if (candles.isNullOrEmpty() || (listener != null && listener !is ChartDateCallback)) return
        // The pattern comes from the callback and falls back to yyyy-MM-dd when there is none.
        val callback = listener as ChartDateCallback?
        val pattern = callback?.getDatePattern() ?: "yyyy-MM-dd"
        val range = Pair(
                candles.first().formatDate(pattern),
                candles.last().formatDate(pattern)
        )
        callback?.onStockDateRange(mStock, range)
    }

    override fun applyDecimalSettings(tabGroup: ChartTabGroup?) {
        tabGroup?.selectIndex(1)
    }

    protected override fun getMessageType(): IndexCacheType = IndexCacheType.BIG_DRAGON

    override fun getChartType(): Int {
        return R.id.chart_btn_day
    }

    override fun isLandscapeEnabled(): Boolean = false

    override fun isStatisticsEnabled(): Boolean = false

    override fun show() {
        super.show()
        chartManager.setActive(true)
    }

    /**
     * Within post2, the chart is reinitialized, a click on the date label resets the sub cross
     * lines while the cross line is visible, and the a5_fl_overlay view is hidden.
     */
    private fun setupChartView(view: View?) {
        bindTextViews(view)
        post2 {
            val chart = quotationChart
            chart.reinitialize(chart.context, null, null)
            chart.setKlineLongitudeDateOnClickListener {
                if (quotationChart.mainChartView.crossLine.isVisible) {
                    chartListener.show()
                    quotationChart.resetSubCrossLines()
                }
            }
            view?.findViewById<View>(R.id.a5_fl_overlay)?.visibility = View.GONE
        }
    }

    /**
     * All five text views share one click handler, which only shows a toast, and one tint.
     */
    private fun bindTextViews(view: View?) {
        val tv1 = view?.findViewById<TextView>(R.id.a5_tv_1)
        val tv2 = view?.findViewById<TextView>(R.id.a5_tv_4)
        val tv3 = view?.findViewById<TextView>(R.id.a5_tv_5)
        val tv4 = view?.findViewById<TextView>(R.id.a5_tv_3)
        val tv5 = view?.findViewById<TextView>(R.id.a6_tv_1)
        tv1?.setOnClickListener { dismissOverlay() }
        tv2?.setOnClickListener { dismissOverlay() }
        tv3?.setOnClickListener { dismissOverlay() }
        tv4?.setOnClickListener { dismissOverlay() }
        tv5?.setOnClickListener { dismissOverlay() }
        tintTextView(tv1)
        tintTextView(tv2)
        tintTextView(tv3)
        tintTextView(tv4)
        tintTextView(tv5)
    }

    private fun tintTextView(textView: TextView?) {
        textView?.setTextColor(ViewUtils2.resolveThemeColor(requireContext(), R.attr.quote_topBarTextColor))
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * viewCache is emptied after the superclass destroys the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun dismissOverlay() {
        showToastRes(R.string.cyvivio_todo)
    }

    var viewCache: MutableMap<Int, View?> = LinkedHashMap()

}
