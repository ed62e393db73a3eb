/*
 * Shows a pager of subscribed market indices and, under it, a detail strip for the selected index:
 * rise, fall and flat counts, amount, volume and open, high and low percentages. initData loads
 * the subscribed stocks into stockList and makes the first one current. It then asks the presenter
 * for index data, connects the push helper, requests a quote for the current stock and, 500 ms
 * later, its day up/even/down counts. Results arrive through MarketDataListener callbacks and
 * DataCallback: updateStockIndex fills the pager and subscribes to pushes, and each push
 * re-requests data for currentStock. selectedIndex and currentStock are shared by all these paths,
 * and every view write is posted through post2.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.entity.UpEvenDown
import com.cyvivio.app.main.market.fragment.MarketBaseFragment
import com.cyvivio.app.main.market.quotation.EmptyQuotePushListener
import com.cyvivio.app.main.market.quotation.MarketCache
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.Subscription
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.util.PushHelper
import com.cyvivio.app.main.market.util.QuotationUtils
import com.cyvivio.app.main.optional.adapter.IndexPagerAdapter
import com.cyvivio.app.widget.MarketIndexItem
import com.cyvivio.app.widget.StockIndexLayout

class IndexCaptureFragment : MarketBaseFragment(), MarketDataListener {

    /**
     * Null until initViews binds the layout; every view write goes through ?. so a write made
     * before binding is dropped.
     */
    private var binding: IndexBinding? = null

    /**
     * The index whose quote and counts are shown; set in initData, in selectIndex, or by
     * updateStockIndexData when still null.
     */
    private var currentStock: BaseStock? = null
    /**
     * Position of the highlighted item; starts at 0 so the first item is highlighted when layouts
     * are created, and selectIndex compares against it to ignore repeat taps and to work out the
     * direction.
     */
    private var selectedIndex = 0
    /**
     * Set to null in onDestroyView, after which every ?. call through it does nothing.
     */
    private var quoteRequester: MarketQuotePresenter? = null
    /**
     * One BaseStock per subscribed stock; filled by loadStocks, updated in place by
     * updateStockIndexData and handed to the push Subscription.
     */
    private val stockList: MutableList<BaseStock> = ArrayList()
    /**
     * Assigned in initData; the visibility and destroy callbacks use it unchecked, so they rely on
     * initData having run first.
     */
    private lateinit var pushHelper: PushHelper
    private var indexCallback: IndexCallback? = null
    private lateinit var indexAdapter: IndexPagerAdapter

    override fun getLayoutId(): Int =
        R.layout.index_layout

    override fun initData() {
        super.initData()
        // Must come before loadStocks, which calls quoteRequester?.loadStockIndex; with the order
        // swapped the index load would be skipped without error.
        quoteRequester = MarketQuotePresenter(lifecycleScope, this)
        loadStocks()
        // Reads index 0 of stockList, or null when loadStocks found no subscribed stock.
        currentStock = stockList.getOrNull(0)
        indexCallback?.onStockChanged(currentStock, true)

        //推送
        pushHelper = PushHelper(this, "IndexCaptureDragonHandicapFragment", 1)
        pushHelper.connect()
        // Both calls return at once when currentStock is null, which happens when no subscribed
        // stock was found.
        requestIndexQuote(context, currentStock?.simpleStock)
        postWithDelay({
            sendStockToPush(currentStock?.simpleStock)
        }, 500)
    }

    override fun initViews(v: View?) {
        val view = v ?: requireView()
        binding = IndexBinding.bind(view)
        // indexAdapter exists only from this point on; the push listener and updateStockIndexData
        // need it.
        setupPager()
    }

    override fun loadData() {

    }

    /**
     * The first onStockChanged is sent in initData, so a callback set after that misses it.
     */
    fun setIndexCallback(indexCallback: IndexCallback) {
        this.indexCallback = indexCallback
    }

    private fun setupPager() {
        indexAdapter = createIndexAdapter().apply {
            setRectRoundHeight(ViewUtils.dpToPx(context, 3f))
            setRectCircleHeight(ViewUtils.dpToPx(context, 3f))
        }

        //初始化空数据
        indexAdapter.setData(SparseArray<List<BaseStock>>(2).also { sp ->
            val list = BaseStock.createEmptyList(3)
            // A placeholder page under key 0 with three empty stocks, so the pager shows blank
            // slots until real data comes.
            sp.put(0, list)
        })
        binding?.pager?.also {
            it.offscreenPageLimit = 1
            it.adapter = indexAdapter
        }
    }

    /**
     * Runs for each StockIndexLayout the adapter creates. With 7 dp outer margins on the inner
     * sides only, neighbouring items end up 14 dp apart while the outer edges stay at 0.
     */
    private fun bindIndexLayout(layout: StockIndexLayout) {
        //涨跌色
        layout.setChangeMarketColor(this)
        layout.setIndexNameTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        val dp7 = ViewUtils.dpToPx(layout.context, 7f)
        layout.setFirstItemMargins(0, 0, dp7, 0)
        layout.setSecondItemMargins(dp7, 0, dp7, 0)
        layout.setThirdItemMargins(dp7, 0, 0, 0)

        //设置之前选中的指数
        highlightIndexItem(selectedIndex, layout)
    }

    private fun createIndexAdapter(): IndexPagerAdapter {
        return object : IndexPagerAdapter(requireActivity()) {
            override fun onItemSelected(v: View?, stock: BaseStock?, position: Int) {
                // pageLayouts comes from the adapter; selectIndex reads only its first page.
                selectIndex(stock, position, pageLayouts)
            }

            override fun onStockLayoutCreated(layout: StockIndexLayout) {
                bindIndexLayout(layout)
            }
        }
    }

    /**
     * Puts the none2 text into all eight detail fields so stale values of the old index are not
     * shown while new requests run.
     */
    private fun showNoneText() {
        val text = getString(R.string.none2)
        post2 {
            binding?.riseCountView?.text = text
            binding?.fallCountView?.text = text
            binding?.flatCountView?.text = text
            binding?.amountView?.text = text
            binding?.volumeView?.text = text
            binding?.openPctView?.text = text
            binding?.highPctView?.text = text
            binding?.lowPctView?.text = text
        }
    }

    private fun selectIndex(stock: BaseStock?, current: Int, pageLayouts: Array<LinearLayout>) {
        // A tap on the already selected position changes nothing and sends no request.
        if (selectedIndex == current) {
            return
        }
        showNoneText()

        // 清除选中
        val child = pageLayouts[0].getChildAt(0)
        // If the first child of page 0 is not a StockIndexLayout, the cast yields null and
        // clearing and highlighting are skipped.
        val layout = child as? StockIndexLayout
        layout?.children?.forEach { v ->
            val item = v as? MarketIndexItem
            item?.isSelected = false
            item?.setNameTextColor(paddingTop)
        }
        layout?.clearSelectionExcept(current)

        highlightIndexItem(current, layout)

        // 发起行情请求
        postWithDelay({
            // Uses the tapped stock, not currentStock, though both are the same once the delay has
            // passed.
            requestIndexQuote(context, stock?.simpleStock)
            sendStockToPush(stock?.simpleStock)
        }, 200)

        // Must run before selectedIndex is overwritten: moving from 0 to 2 passes true, from 2 to
        // 1 passes false.
        indexCallback?.onStockChanged(stock, selectedIndex < current)

        selectedIndex = current
        currentStock = stock
    }

    /**
     * With a null layout every step is skipped through ?.
     */
    private fun highlightIndexItem(position: Int, layout: StockIndexLayout?) {
        val item = layout?.getItem(position)
        item?.isSelected = true
        item?.setNameColorsByState(index, paddingTop, chartHeight)
        item?.refresh()
    }

    private fun createPushListener(): Subscription {
        return Subscription(stockList, 1, object : EmptyQuotePushListener() {
            override fun onQuoteListPush(stocks: MutableList<Symbol>?, pushType: Int) {
                // Pushes are ignored while stockList is empty, while loading, or while the
                // fragment is not shown; otherwise quote and counts are requested again for the
                // current stock and the pushed list goes to page 0 and the callback.
                if (stockList.isNotEmpty() && !isLoading && fragmentShown) {
                    requestIndexQuote(context, currentStock?.simpleStock)
                    sendStockToPush(currentStock?.simpleStock)

                    post2 {
                        indexAdapter.updateQuotes(stocks, 0)
                        indexCallback?.onQuoteListPush(stocks)
                    }
                }
            }
        })
    }

    private fun createDataCallback(): DataCallback<Symbol> {
        return object : DataCallback<Symbol> {
            /**
             * count and markets are not used.
             */
            override fun onUpdateDataList(stocks: List<Symbol>?, count: Int, markets: String?) {
                updateIndexData(stocks)
            }
        }
    }

    private fun updateIndexData(stocks: List<Symbol>?) {
        if (stocks.isNullOrEmpty()) {
            return
        }
        // requestIndexQuote always sends a single stock, so only the first symbol is read.
        val symbol = stocks[0]
        val data = IndexShowData().apply {
            // The values are formatted before posting; only the view writes run inside post2.
            bindSymbol(requireContext(), symbol)
        }
        post2 {
            binding?.amountView?.text = data.amount
            binding?.volumeView?.text = data.volume

            binding?.openPctView?.text = data.openPct
            binding?.openPctView?.setTextColor(data.openColor)
            binding?.highPctView?.text = data.highPct
            binding?.highPctView?.setTextColor(data.highColor)
            binding?.lowPctView?.text = data.lowPct
            binding?.lowPctView?.setTextColor(data.lowColor)
        }
    }

    override fun onUpdateDayUpEvenDown(down: UpEvenDown?, code: Int) {
        updateUpDown(down)
    }

    private fun updateUpDown(down: UpEvenDown?) {
        // A null result leaves whatever the fields show now, such as the none2 text.
        if (down == null) {
            return
        }
        post2 {
            binding?.riseCountView?.text = down.Raise.toString()
            binding?.fallCountView?.text = down.Fall.toString()
            binding?.flatCountView?.text = down.NoChange.toString()
        }
    }

    override fun updateStockIndex(stocks: List<BaseStock>?) {
        updateStockIndexData(stocks)
    }

    private fun loadStocks() {
        val stocks = MarketUtils.getSubscribedStocks()
        // With a null or empty result stockList keeps its old content and no index load is
        // requested; otherwise it is cleared first so repeat calls do not add duplicates.
        if (!stocks.isNullOrEmpty()) {
            stockList.clear()
            for (stock in stocks) {
                val bs = BaseStock(stock)
                stockList.add(bs)
            }
            quoteRequester?.loadStockIndex(stocks)
        }
    }

    private fun requestIndexQuote(context: Context?, stock: SimpleStock?) {
        if (stock == null) return
        val symbolList: MutableList<SimpleStock> = ArrayList(1)
        symbolList.add(stock)
        // The authorization flag is computed from the stock's market id and passed to the query.
        val isQuoteRight = FunctionAuthUtils.isMarketAuthorized(context, stock.marketId)
        ThreadUtils.runOnMain {
            QuoteRequestApi().querySymbolsOf(symbolList, isQuoteRight, createDataCallback())
        }
    }

    private fun sendStockToPush(stock: SimpleStock?) {
        if (stock == null) {
            return
        }
        // Converts milliseconds to whole seconds by integer division, e.g. 12,345 ms becomes 12.
        val curTime = DateTimeUtils.getCurrentMillis() / 1000L
        quoteRequester?.requestDayUpEvenDown(curTime, stock)
    }

    private fun updateStockIndexData(stocks: List<BaseStock>?) {
        // An existing currentStock is kept; only when none is set does the first stock of the list
        // become current.
        currentStock = currentStock ?: stocks?.get(0)

        requestIndexQuote(context, currentStock?.simpleStock)
        sendStockToPush(currentStock?.simpleStock)

        post2 {
            //今开是 NaN 的话，把昨收置为 NaN，就不显示涨跌幅
            stocks?.forEach { stock ->
                if (stock.open.isNaN()) {
                    // This changes the passed stock objects and runs later on the UI thread, after
                    // the requests above are already sent.
                    stock.lastClose = Double.NaN
                }
            }

            // 创建Pager数据
            val data = QuotationUtils.partition(stocks, 3)
            indexAdapter.setData(data)
        }

        //给stock对象赋值
        if (stockList.isNotEmpty()) {
            // Entries in stockList with no match in the map keep their old values.
            val map = QuotationUtils.toStockMap(stocks)
            for (base in stockList) {
                val info = map[base.key]
                info?.also { base.copy(it) }
            }
        }

        //开始订阅
        pushHelper.subscribe(createPushListener())
    }

    protected override fun onFragmentVisibilityChanged(visible: Boolean) {
        super.onFragmentVisibilityChanged(visible)
        if (visible) {
            pushHelper.onFragmentHidden()
        }
    }

    protected override fun onFragmentShownChanged(shown: Boolean) {
        super.onFragmentShownChanged(shown)
        // Only the shown case is forwarded; hiding is not reported here.
        if (shown) {
            pushHelper.onFragmentShown()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is disposed and dropped so later ?. calls through it do nothing.
        pushHelper.onDestroyView()
        quoteRequester?.dispose()
        quoteRequester = null
    }

    override val chartWidth: Int get() = R.drawable.bg_index_capture_item

    override val itemCount: Int get() = R.drawable.bg_index_capture_item

    override val textSize2: Int get() = R.drawable.bg_index_capture_item

    /**
     * Formatted values for the detail strip; strings default to empty and colors to 0.
     */
    data class IndexShowData(
        var amount: String = "",
        var volume: String = "",
        var openPct: String = "",
        var highPct: String = "",
        var lowPct: String = "",
        var openColor: Int = 0,
        var highColor: Int = 0,
        var lowColor: Int = 0
    ) {
        fun bindSymbol(context: Context, symbol: Symbol?) {
            // A null symbol falls back to market 0 and NaN for every number.
            val unit = MarketCache.getVolumeUnit(context, symbol?.market ?: 0)
            val units = context.resources.getStringArray(R.array.number_unit)
            val lastClose = symbol?.lastClose ?: Double.NaN
            // 成交额
            amount = QuoteUtils.getAmount(symbol?.amount ?: Double.NaN, 2, false, units)
            // 成交量
            volume = QuoteUtils.getVolume(
                QuoteUtils.divideByCount(symbol?.volume ?: Double.NaN, unit), 2, false, units
            )

            // All three percentages are measured against lastClose, and the same values pick the
            // colors below, so text and color always match.
            val openPctValue = QuoteUtils.rateChange(symbol?.open ?: Double.NaN, lastClose)
            val highPctValue = QuoteUtils.relativeDifference(symbol?.high ?: Double.NaN, lastClose)
            val lowPctValue = QuoteUtils.percentageDelta(symbol?.low ?: Double.NaN, lastClose)
            // 今开、今高、今低 百分比
            openPct = QuoteUtils.getPercentWithoutSign(openPctValue, 2)
            highPct = QuoteUtils.getPercentWithoutSign(highPctValue, 2)
            lowPct = QuoteUtils.getPercentWithoutSign(lowPctValue, 2)

            openColor = ViewUtils2.getPriceColor(context, openPctValue)
            highColor = ViewUtils2.getPriceColor(context, highPctValue)
            lowColor = ViewUtils2.getPriceColor(context, lowPctValue)
        }
    }

    /**
     * Receives pushed symbol lists and changes of the selected index, with scrollRight true when
     * moving to a higher position.
     */
    interface IndexCallback {
        fun onQuoteListPush(list: List<Symbol>?)
        fun onStockChanged(stock: BaseStock?, scrollRight: Boolean)
    }
}
