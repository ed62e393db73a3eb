/*
 * Hosts a stock detail page made of four child fragments: a top index picker, a chart, a bottom
 * days panel and an index fragment. A stock picked in the top fragment rebuilds the chart and
 * index fragments. Candle picks in the chart drive view-model queries keyed by the candle's date.
 * The observers forward those results to the bottom panel only while it is resumed. The top
 * fragment and bottom panel are added once in initViews, while the chart and index fragments are
 * rebuilt on every stock change.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.PlaceholderFragment
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.chart.entity.CandleLineSet
import com.cyvivio.app.main.market.quotation.IndexStocks
import com.cyvivio.app.main.market.quotation.entity.Finance
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.common.database.entity.MarketFeatureEntity
import com.cyvivio.common.database.entity.MarketStyleEntity
import com.cyvivio.common.database.entity.PositionConfigEntity
import com.cyvivio.util.ViewAnimUtils
import com.fx.plusplus.TechIndexLibHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.valvarex.quote.chart.entity.KlineMessage

class StockDetailFragment : BaseFragment2(), IndexCaptureFragment.IndexCallback,
    QuotationChartFragment.ChartDateCallback, CheckBoxDaysPanel.DaysSelectListener, QuotePushCallback,
    ChartDialog {

    /**
     * View binding set in initViews and cleared in onDestroyView, so every use goes through a
     * null-safe call.
     */
    private var binding: DetailBinding? = null
    private var topFragment: IndexCaptureFragment? = null
    private var detailFragment: QuotationChartFragment? = null
    private var bottomFragment: CheckBoxDaysPanel? = null
    private var indexFragment: KlineFragment? = null
    /**
     * Lets only the first stock shown force a chart reload in showDetailPage.
     */
    private var isFirstShow = true
    /**
     * Formats both the initial feature query date and the candle dates that become
     * viewModel.symbol, and is also exposed through getDatePattern.
     */
    private val datePattern: String = "yyyy-MM-dd"

    private val viewModel: MarketDataViewModel by viewModels { ViewModelFactory() }

    /**
     * A null stock falls back to createDefaultStock, so child fragments always receive a stock
     * under "object".
     */
    private fun buildArgs(stock: BaseStock?): Bundle {
        val args = Bundle().apply {
            if (stock == null) {
                putParcelable("object", createDefaultStock())
            } else {
                putParcelable("object", stock)
            }
            putBoolean("flag", true)
            putBoolean("what", true)
            putSerializable("arg_four", IndexCacheType.BIG_DRAGON)
        }
        return args
    }

    private fun createDetailFragment(stock: BaseStock): QuotationChartFragment {
        return QuotationChartFragment().apply {
            arguments = buildArgs(stock)
            setCandleListener(this@StockDetailFragment)
            setChartListener(this@StockDetailFragment)
        }
    }

    /**
     * This fragment is registered as the K-line dispatcher, so its onKlineMessage decides which
     * child handles each message.
     */
    private fun createIndexFragment(stock: BaseStock): KlineFragment {
        return KlineFragment().apply {
            arguments = buildArgs(stock)
            setKlineDataDispatcher(this@StockDetailFragment)
        }
    }

    /**
     * Observers use this fragment as lifecycle owner and must be registered before the first query
     * so its result is caught. The first feature query uses today's date in datePattern form.
     */
    private fun observeViewModel() = with(viewModel) {
        marketStyleLiveData.observe(
            this@StockDetailFragment,
            onMarketStyleChanged()
        )
        positionConfigLiveData.observe(
            this@StockDetailFragment,
            onPositionConfigChanged()
        )
        marketFeatureLiveData.observe(
            this@StockDetailFragment,
            onMarketFeatureChanged()
        )
        masterFocusLiveData.observe(
            this@StockDetailFragment,
            onItemsChanged()
        )
        queryMarketFeature(DateTimeUtils.formatNowWithPattern(datePattern))
    }

    /**
     * Each observer forwards only while the bottom panel is resumed. A value emitted at any other
     * time is not passed on.
     */
    private fun onMarketStyleChanged() =
        Observer { t: MarketStyleEntity? -> if (bottomFragment?.isResumed()==true) bottomFragment?.updateIndexValue(t) }

    /**
     * Pairs the config with viewModel.symbol, the candle date string set in onCandleSelected.
     */
    private fun onPositionConfigChanged() =
        Observer { t: PositionConfigEntity? ->
            if (bottomFragment?.isResumed()==true) bottomFragment?.updateDetail(
                t,
                viewModel.symbol
            )
        }

    private fun onMarketFeatureChanged() =
        Observer { t: MarketFeatureEntity? ->
            if (bottomFragment?.isResumed()==true) bottomFragment?.updateIndexBackground(t)
        }

    /**
     * The second argument is true only when the days panel last reported index 1.
     */
    private fun onItemsChanged() = Observer<List<com.cyvivio.app.main.api.entity.MasterFocusBean>> {
        if (bottomFragment?.isResumed()==true) bottomFragment?.updatePieChart(it, viewModel.limit == 1)
    }


    /**
     * The top fragment and bottom panel are created once and wired back to this fragment before
     * being added to their containers.
     */
    private fun setupFragments() {
        topFragment = IndexCaptureFragment().apply {
            setIndexCallback(this@StockDetailFragment)
        }
        bottomFragment = CheckBoxDaysPanel().apply {
            setCallback(this@StockDetailFragment)
        }
        childFragmentManager.beginTransaction().apply {
            add(R.id.top_view, topFragment ?: PlaceholderFragment())
            add(R.id.bottom_view, bottomFragment ?: PlaceholderFragment())
            commit()
        }
    }

    /**
     * Loads the native indicator library at most once, off the main thread. Because it runs in
     * lifecycleScope, the job ends if this fragment is destroyed. The elapsed milliseconds are
     * logged.
     */
    private fun loadIndexLibrary() {
        if (!TechIndexLibHelper.isLoadOk()) {
            lifecycleScope.launch(Dispatchers.IO) {
                val log = PrintUtils.debugLog
                log.debug("IndexCaptureDragonFragment", "我要准备加载指标库啦，千万别崩溃!")
                val startTime = System.currentTimeMillis()
                TechIndexLibHelper.load()
                log.debug(
                    "IndexCaptureDragonFragment",
                    "加载指标库消耗时间：" + (System.currentTimeMillis() - startTime) + "ms"
                )
            }
        }
    }

    // Closes the chart's index popup when the page scrolls.
    private fun onScrollDismiss(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        detailFragment?.indexPopup?.dismiss()
    }

    /**
     * Only the top and chart children are paused here. The index fragment is paused and resumed
     * through dismiss and show.
     */
    private fun suspendChildren() {
        topFragment?.onFragmentHidden2()
        detailFragment?.onFragmentHidden2()
    }

    private fun resumeChildren() {
        topFragment?.onFragmentShown2()
        detailFragment?.onFragmentShown2()
    }

    /**
     * A null stock is ignored before anything is stored. Otherwise the market id is persisted and
     * the index cache config is reset, then the chart is rebuilt before the index page.
     */
    private fun showStockDetail(stock: BaseStock?, what: Boolean) {

        if (stock == null) {
            return
        }
        SpUtil.put(context, "", "stock_detail_market_id", stock.marketId)

        IndexCacheUtils.saveIndexCallbackConfig(context, IndexCacheType.BIG_DRAGON, -1)

        showDetailPage(stock, what)

        showIndexPage(stock)
    }

    /**
     * The old chart's popup is dismissed before the replace, since that chart is removed. A fresh
     * chart is then built for the new stock.
     */
    private fun showDetailPage(stock: BaseStock, next: Boolean) {
        detailFragment?.indexPopup?.dismiss()
        detailFragment = createDetailFragment(stock)
        childFragmentManager.beginTransaction().apply {
            val enterAnim = getEnterAnim(next)
            val exitAnim = getExitAnim(next)
            // Uses the same enter and exit pair for the pop direction, so back navigation animates
            // like the forward change.
            setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
            replace(R.id.detail_view, detailFragment ?: createDetailFragment(stock))
            commit()
        }
        if (isFirstShow) {
            detailFragment?.reloadChart()
            isFirstShow = false
        }
    }

    /**
     * Hides the root layout with an animation while the index fragment is replaced. show() brings
     * it back.
     */
    private fun showIndexPage(stock: BaseStock) {
        binding?.rootLayout?.let {
            ViewAnimUtils.hideWithAnim(requireContext(), it)
        }
        indexFragment = createIndexFragment(stock)

        childFragmentManager.beginTransaction().apply {
            replace(R.id.index_view, indexFragment ?: createIndexFragment(stock))
            commit()
        }
    }

    override fun getTitle(): String {
        return getString(R.string.dh_home_menu_dpql)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Starts the library load before the superclass builds the view, so loading overlaps
        // layout inflation.
        loadIndexLibrary()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onFragmentVisibilityChanged(isVisibleChanged: Boolean) {
        super.onFragmentVisibilityChanged(isVisibleChanged)
        suspendChildren()
    }

    override fun onFragmentShownChanged(hidden: Boolean) {
        super.onFragmentShownChanged(hidden)
        resumeChildren()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the binding so views are not reached after destruction. Child fragment references
        // are kept.
        binding = null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_stock_detail
    }

    override fun initViews(v: View?) {
        binding = DetailBinding.bind(v ?: requireView())
        // Any scroll of the page closes the chart's index popup.
        binding?.scrollLayout?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollDismiss(
                v, scrollX, scrollY, oldScrollX, oldScrollY
            )
        }
        setupFragments()
    }

    override fun initData() {
        observeViewModel()
    }

    override fun show() {

        binding?.rootLayout?.let {
            ViewAnimUtils.showWithAnim(requireContext(), it)
        }

        indexFragment?.onFragmentShown2()
        detailFragment?.show()
    }

    /**
     * With b true the root hides with an animation. Otherwise it is set to GONE at once.
     */
    override fun dismiss(b: Boolean) {

        binding?.rootLayout?.apply {
            if (b) {
                ViewAnimUtils.hideWithAnim(requireContext(), this)
            } else {
                this.visibility = View.GONE
            }
        }

        indexFragment?.onFragmentHidden2()
        detailFragment?.dismiss()
    }

    /**
     * Returns a new default Symbol on every call.
     */
    override fun getSymbol(): Symbol {
        return Symbol()
    }

    fun createDefaultStock(): BaseStock {
        return BaseStock(IndexStocks.shanghaiIndex)
    }

    override fun onStockChanged(stock: BaseStock?, next: Boolean) {
        showStockDetail(stock, next)
    }

    override fun onDaysSelected(index: Int) {
        // Stores the days choice before reloading, because loadMasterFocus and onItemsChanged read
        // viewModel.limit.
        viewModel.limit = index
        viewModel.loadMasterFocus()
    }

    /**
     * The pair's second value becomes the trade date shown in the bottom panel before the whole
     * pair goes to the view model.
     */
    override fun onStockDateRange(stock: BaseStock, timePair: Pair<String, String>) {
        viewModel.also { viewModel ->
            viewModel.tradeDate = timePair.second
            bottomFragment?.setDateText(viewModel.tradeDate)
            viewModel.onTimePairChanged(timePair)
        }
    }

    override fun onKlineMessage(message: KlineMessage) {
        // Messages not caused by a previous or next click go to the index fragment. Click-driven
        // ones go back to the chart.
        if (!message.isOnClickPreOrNext) {
            indexFragment?.onKlineMessage(message)
        } else {
            detailFragment?.onKlineMessage(message)
        }
    }

    override fun onCandleSelected(set: CandleLineSet, next: Boolean) {

        viewModel.apply {
            // The selected candle's date, formatted as yyyy-MM-dd, becomes the query key, or an
            // empty string when the set has no candle. All three queries use it, and their results
            // reach the bottom panel through the observers.
            symbol = set.mCandle?.formatDate(getDatePattern()) ?: ""

            queryMarketStyle(symbol)
            queryPositionConfig(symbol)
            queryMarketFeature(symbol)
        }

    }

    // Transition animations for the detail page, chosen by the direction of the stock change.
    private fun getEnterAnim(next: Boolean): Int {
        return if (next) {
            R.anim.stock_detail_enter
        } else R.anim.left_in
    }

    private fun getExitAnim(next: Boolean): Int {
        return if (next) {
            R.anim.right_out
        } else R.anim.stock_detail_exit
    }


    override fun getDatePattern(): String {
        return datePattern
    }

    /**
     * Pushed quote symbols go only to the current chart fragment, and a null list is passed
     * through unchanged.
     */
    override fun onQuoteListPush(list: List<Symbol>?) {
        detailFragment?.onSymbolsLoaded(list)
    }

    /**
     * Returns a new default Finance on every call.
     */
    override fun getFinance(): Finance {
        return Finance()
    }
}
