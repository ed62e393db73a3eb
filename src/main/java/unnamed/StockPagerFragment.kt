/*
 * Base screen for a single stock's quote page. It hosts up to six child fragments (taxis, chart,
 * teletext, info, interval and history_trend), finds each one again by tag, and passes data out to
 * them. Data arrives three ways: QuoteViewModel LiveData observed in initData, push callbacks
 * (quote list, ticks, broker set, server time), and a market-phase CountdownDispatcher handed to
 * the activity. Each path ends in either reloadStock or a message to the main-thread uiHandler,
 * whose handleMessage forwards the shared currentSymbol to the taxis and chart children. uiHandler
 * and the listeners must exist before data arrives, so they are built in onAttach/initViews, and
 * onDestroyView clears them so queued work finds nothing to touch. Subclasses supply the taxis and
 * info children and may replace the chart child.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.ResultCallback
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.chart.entity.IntervalStatisticsResult
import com.cyvivio.app.main.market.quotation.CleanableHolder
import com.cyvivio.app.main.market.quotation.CountdownDispatcher
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.SymbolDataProvider
import com.cyvivio.app.main.market.quotation.QuotePushListener
import com.cyvivio.app.main.market.quotation.entity.BrokerSet
import com.cyvivio.app.main.market.quotation.entity.Finance
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.quotation.entity.SymbolWarrant
import com.cyvivio.app.main.market.quotation.entity.TickPush
import com.cyvivio.app.main.market.quotation.entity.UpDownNum
import com.cyvivio.app.main.market.util.BrokerSetListener
import com.cyvivio.app.main.market.util.MenuChangeListener
import com.cyvivio.app.main.market.util.SymbolListListener
import com.cyvivio.app.main.market.util.SymbolTextUtils
import com.cyvivio.app.main.market.util.TickPushListener
import com.cyvivio.app.main.market.util.TouchInterceptor
import com.cyvivio.app.main.market.widget.InterceptController
import com.cyvivio.app.main.market.widget.NewNestedScrollView
import com.cyvivio.app.main.market.widget.NewSwipeRefreshLayout
import com.cyvivio.app.main.market.widget.TitleBar
import com.cyvivio.app.widget.NewNestedStickyScrollView
import com.cyvivio.util.AnimUtils
import net.valvarex.quote.chart.entity.KlineMessage

/**
 * Implements the push, refresh, chart, touch-intercept, interval-statistics and chart-dialog
 * callbacks itself, so the activity and the child fragments all call back into this one object.
 */
abstract class StockPagerFragment : BaseFragment(), QuotePushListener, RefreshListener,
    SymbolDataProvider, Handler.Callback, ChartCallback, TouchInterceptor,
    ResultCallback<IntervalStatisticsResult>, ChartDialog {

    /**
     * Latest full quote for the page's stock. It is replaced by the first element of a non-empty
     * symbols result, merged with finance and push data through copy/copyPush, and cleared in
     * onDestroyView.
     */
    private var currentSymbol: Symbol? = null

    /**
     * Last finance value delivered by the view model observer; it is read back only through
     * getFinance.
     */
    private var currentFinance: Finance? = null

    override fun getCurrentSymbol(): Symbol? {

        return currentSymbol

    }

    /**
     * Title bar given from outside through setTitleBar; onSymbolListUpdated writes into it only
     * when its title reads "--" or is blank.
     */
    private var headerTextView: TitleBar? = null

    fun setTitleBar(titleBar: TitleBar?) {
        headerTextView = titleBar
    }

    /**
     * Runs from the finance observer. It stops the pull-to-refresh indicator, merges finance into
     * currentSymbol, then posts both the symbol and the finance to the taxis child. An override
     * that skips super loses all three steps.
     */
    open fun setFinanceInternal(finance: Finance?) {
        this.currentFinance = finance
        postRefreshTask()

        currentSymbol?.copy(finance)

        postTriggerUpdate(this.currentSymbol, null, finance, null)

    }

    /**
     * Handles a quote push only when the market is authorized, a symbol has already loaded and no
     * load is in progress. Each pushed symbol that isSameAs mStock is merged into both
     * currentSymbol and mStock. The whole list then goes to handleMessage. Example: a push of
     * three symbols with one match merges that one, and all three still reach the chart's
     * onSymbolsLoaded.
     */
    override fun onQuoteListPush(
        list: List<Symbol>,
        requestCode: Int
    ) {
        if (FunctionAuthUtils.isMarketAuthorized(
                    context,
                    mStock.marketId
                )
            && currentSymbol != null && (!isLoading())
        ) {
            for (symbol in list) {

                if (mStock.isSameAs(symbol)
                ) {
                    currentSymbol?.copyPush(
                        symbol
                    )
                    mStock.copyPush(symbol)
                }
            }
            // what 1 selects the symbol-refresh branch of handleMessage, and obj carries the list
            // through to updateListData. After onDestroyView uiHandler is null, so the ?. call
            // drops the message.
            val message =
                Message.obtain()
            message.what = 1
            message.obj = list
            uiHandler?.sendMessage(message)
        }
    }

    /**
     * Only the "teletext" child receives broker sets, and only if it implements BrokerSetListener.
     * The call runs on the push caller's thread, whereas ticks are posted.
     */
    override fun onBrokerSetPush(set: BrokerSet) {
        if (FunctionAuthUtils.isMarketAuthorized(
                context,
                mStock.marketId
            )
        ) {
            val childFragmentManager = this.childFragmentManager
            val fragment = childFragmentManager.findFragmentByTag("teletext")
            if (fragment is BrokerSetListener) {
                fragment.onBrokerSetLoaded(set)
            }
        }
    }

    /**
     * Server time goes straight to the taxis child's label. getTaxisFragment returns null while
     * this fragment is not added, so those pushes are ignored.
     */
    override fun onServerTimePush(serverTime: String) {
        val fragment = this.getTaxisFragment()
        if (fragment != null) {
            fragment.onLabelChanged(serverTime)
        }
    }

    /**
     * isAdded and authorization are checked at push time; the actual dispatch to children is
     * deferred through post2.
     */
    override fun onTickListPush(
        list: List<TickPush>,
        requestCode: Int
    ) {
        if ((this.isAdded) && FunctionAuthUtils.isMarketAuthorized(
                    context,
                    mStock.marketId
                )
        ) {
            this.post2(Runnable { this.dispatchTickList(list) })
        }
    }


    /**
     * This and the next listener are taken by casting the host context in onAttach and again in
     * initViews. Each stays null when the host does not implement that interface.
     */
    private var stockChangeListener: StockChangeListener? = null

    private var pushListener: PushListener? = null

    /**
     * Kept so setNeedIntercept can reach its touch intercept helper. initViews disables the
     * layout, so the pull gesture does not start a refresh here.
     */
    private var swipeRefreshLayout: NewSwipeRefreshLayout? = null


    private var scrollView: NewNestedStickyScrollView? = null

    /**
     * Main-looper handler with this fragment as its Callback. It is created in onAttach, or in
     * initViews if it is missing, and onDestroyView empties and nulls it.
     */
    private var uiHandler: Handler? = null

    /**
     * Holds the view with id stock_taxis_container. setEmptyState swaps its visibility against
     * topOverlayView, which hosts the interval child.
     */
    private var loadingView: View? = null

    private var topOverlayView: View? = null
    private var chartOverlayView: View? = null

    /**
     * Wraps the refresh layout. dispatchRefresh calls finishRefresh on it whenever a symbols,
     * finance or up/down result arrives.
     */
    private var refreshHelper: SwipeRefreshHelper? = null

    private var extraContainer: LinearLayout? = null

    // 滚动超过标题栏高度后为 true
    private var isHeaderCollapsed: Boolean = false

    fun getExtraContainer(): LinearLayout? {
        return extraContainer
    }

    /**
     * Insertion-ordered map from int keys to views. In this class it is only emptied, through
     * clearFragmentViews in onDestroyView.
     */
    val fragmentViews: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Market-phase callback handed to the activity by registerCleanable. Each of the four phases
     * reloads the stock and the chart only when more than 60 000 ms have passed since
     * lastResumeTime, then moves that mark to now. Example: resume at 0 s; a phase call at 45 s
     * does nothing, one at 61 s reloads and sets the mark to 61 s, and one at 100 s does nothing.
     */
    private var cleanableCallback: CountdownDispatcher? = object :
        CountdownDispatcher() {

        override fun onTrade(context: Context, info: MarketInfo, serverTime: String) {
            val now = System.currentTimeMillis()

            if (now - lastResumeTime > 60 * 1000) {
                lastResumeTime = now
                reloadStock()
                refreshChartFragment()
            }
        }

        override fun onCallAuction(context: Context, info: MarketInfo, serverTime: String) {
            val now = System.currentTimeMillis()

            if (now - lastResumeTime > 60 * 1000) {
                lastResumeTime = now
                reloadStock()
                refreshChartFragment()
            }
        }

        override fun onClean(context: Context, info: MarketInfo, serverTime: String) {
            val now = System.currentTimeMillis()

            if (now - lastResumeTime > 60 * 1000) {
                lastResumeTime = now
                reloadStock()
                refreshChartFragment()
            }
        }

        override fun onAfterCallAuction(context: Context, info: MarketInfo, serverTime: String) {
            val now = System.currentTimeMillis()

            if (now - lastResumeTime > 60 * 1000) {
                lastResumeTime = now
                reloadStock()
                refreshChartFragment()
            }
        }
    }

    /**
     * Throttle mark shared by onResume and cleanableCallback. It starts at 0, so any phase
     * callback before the first resume passes the 60-second check.
     */
    private var lastResumeTime: Long = 0


    /**
     * Resetting the mark here means phase callbacks in the first minute after returning to the
     * page skip the reload.
     */
    override fun onResume() {
        super.onResume()


        LogUtils.d("AbsPagerFragment", "onResume() isFragmentShown=$isFragmentShown")

        lastResumeTime = System.currentTimeMillis()
    }


    /**
     * Slides the chart overlay out, or sets it GONE at once when not animated. It then marks the
     * history_trend child hidden and dismisses the chart child's popup. context!! throws if this
     * runs while detached.
     */
    override fun hide(animated: Boolean) {
        val view = chartOverlayView
        if (view != null) {
            if (animated) {
                AnimUtils.slideOut(
                    context!!, view
                )
            } else {
                view.visibility = View.GONE
            }
        }

        getHistoryTrendFragment()?.onFragmentHidden2()
        getIndexPopupFragment()?.dismiss(animated)
    }

    override fun getFinance(): Finance? {
        return currentFinance
    }

    /**
     * When chartPending is true the chart gets refreshAll instead of onFragmentShown2. When it is
     * false the chart falls through to onFragmentShown2 like the other tags. Nothing happens when
     * the fragment is not added.
     */
    private fun refreshSubFragments(chartPending: Boolean) {
        if (!isAdded) {
            return
        }

        // Unlike the list in onFragmentHidden, this one includes history_trend, so that child is
        // shown here but is hidden only through hide.
        val tags = arrayOf(

            "taxis", "interval", "chart", "teletext", "info", "history_trend"
        )

        val fm = childFragmentManager

        for (tag in tags) {

            val f = fm.findFragmentByTag(tag)

            // The tags are visited in order, so the taxis and interval children are shown before
            // the chart is refreshed.
            if (chartPending && TextUtils.equals(tag, "chart")) {

                if (f is AbstractChartFragment) {

                    f.refreshAll()
                }

            } else {

                if (f is BaseFragment2) {

                    f.onFragmentShown2()
                }
            }
        }
    }


    /**
     * A pull-to-refresh reloads through the view model and calls onRefresh on every child that
     * implements OnRefreshListener. The indicator stops later, when an observer reaches
     * postRefreshTask.
     */
    override fun onRefresh(refreshLayout: View) {
        reloadStock()
        refreshAllFragments()

    }


    /**
     * Becomes true through forceReload and stays true; isForcedLoad is its only reader.
     */
    private var forcedLoad: Boolean = false

    open fun forceReload() {

        forcedLoad = true
        reloadStock()
    }

    fun isForcedLoad(): Boolean {
        return forcedLoad
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("AbsPagerFragment", "onPause()")
    }

    private var indexCacheType: IndexCacheType? = null

    /**
     * Reads the index cache type stored under "msg_type", falling back to DEFAULT when it is
     * missing or of another type. With no bundle the value stays null. setupFragments passes it on
     * under the same key in the chart child's arguments.
     */
    override fun restoreState(savedInstanceState: Bundle?) {
        super.restoreState(savedInstanceState)

        if (savedInstanceState != null) {
            val index =
                savedInstanceState
                    .getSerializable("msg_type")
            indexCacheType = (index as? IndexCacheType) ?: IndexCacheType.DEFAULT
        }
    }

    /**
     * After a 1000 ms delay, reloads the stock and refreshes the chart. Any exception is printed
     * and kept inside the posted runnable.
     */
    fun scheduleRefresh() {
        handler.postDelayed(
            Runnable {
                try {
                    reloadStock()
                    refreshChartFragment()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 1000)
    }


    override fun onSaveInstanceState(outState: Bundle) {

    }

    /**
     * Tells each listed child it is hidden. history_trend is not in this list; it is hidden
     * through hide.
     */
    override fun onFragmentHidden(hidden: Boolean) {
        super.onFragmentHidden(hidden)

        if (!this.isAdded) {

            return
        }

        val tags = arrayOf(
            "taxis",
            "chart",
            "teletext",
            "info",
            "interval"
        )

        val fm: FragmentManager = this.childFragmentManager

        for (tag in tags) {
            val f: Fragment? = fm.findFragmentByTag(tag)

            if (f is BaseFragment2) {
                f.onFragmentHidden2()
            }
        }
    }

    /**
     * Drops view references, listeners and shared quote state so posted work after this point
     * finds nulls and skips.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        loadingView = null
        topOverlayView = null

        // Pending what 1 and what 2 messages are removed before the handler is dropped, so
        // handleMessage does not run against the cleared fields.
        if (uiHandler != null) {
            uiHandler!!.removeCallbacksAndMessages(null)
        }
        uiHandler = null

        stockChangeListener = null
        pushListener = null
        headerTextView = null
        sidePanelListener = null
        cleanableCallback = null

        currentFinance = null
        currentSymbol = null

        mActivity = null
        clearFragmentViews()
    }

    /**
     * 获取最新数据
     */

    private fun reloadStock() {
        // Requests symbols and finance for a SimpleStock built from mStock's market id and code,
        // then at most one up/down count request. The branch order decides which one. An industry
        // market uses tradeCode parsed as an int; otherwise a category id other than -1 is used;
        // otherwise an index market uses its market id; any other stock gets no count request.
        val stock = SimpleStock(mStock.marketId, mStock.code)

        getViewModel().loadSymbols(stock, true)
        getViewModel().loadFinance(stock)

        val categoryId: Int = MarketUtils.getCategoryId(stock)

        // Example: a non-industry stock whose getCategoryId returns 5 leads to loadUpDownNum(5).
        // An industry stock takes the first branch even when it also has a category id.
        when {
            MarketUtils.isIndustry(
                stock.marketId
            ) -> {  // 行业
                getViewModel().loadUpDownNum(NumberUtils.parseInt(mStock.tradeCode))
            }
            categoryId != -1 -> {  //分类
                getViewModel().loadUpDownNum(categoryId)
            }
            MarketUtils.isIndex(
                stock.marketId
            ) -> {  //指数
                val marketId: Int = stock.marketId
                getViewModel().loadIndexUpDown(marketId)
            }
        }
    }



    /**
     * The taxis lookup and the setters run later, inside post2, and nothing is forwarded if the
     * taxis child is absent then. The symbol is set before the up/down, finance and warrant
     * values, each of which is sent only when non-null.
     */
    private fun postTriggerUpdate(symbol: Symbol?, num: UpDownNum?, finance: Finance?, warrant: SymbolWarrant?) {

        post2 {
            val fragment = getTaxisFragment()

            if (symbol != null && fragment != null) {
                fragment.setSymbol(symbol)
            }
            if (num != null && fragment != null) {
                fragment.updateUpDown(num)
            }
            if (finance != null && fragment != null) {
                fragment.setFinance(finance)
            }
            if (warrant != null && fragment != null) {
                fragment.setWarrant(warrant)
            }
        }
    }


    private var sidePanelListener: MenuChangeListener? = null

    /**
     * The listeners are cast from the host context, and uiHandler is built on the main looper so
     * that pushes from other threads reach handleMessage on the UI thread.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        stockChangeListener = context as? StockChangeListener

        pushListener = context as? PushListener

        sidePanelListener = context as? MenuChangeListener

        uiHandler = Handler(Looper.getMainLooper(), this)
    }

    /**
     * Example: setEmptyState(true) sets the taxis container GONE and makes the top overlay holding
     * the interval child VISIBLE; false reverses both.
     */
    override fun setEmptyState(empty: Boolean) {
        loadingView?.visibility = if (empty) View.GONE else View.VISIBLE


        topOverlayView?.visibility = if (empty) View.VISIBLE else View.GONE
    }

    override fun onSelectionChanged(selected: Boolean) {}

    override fun show() {
        chartOverlayView?.let {
            AnimUtils.slideIn(
                context!!, it
            )
        }

        getHistoryTrendFragment()?.onFragmentShown2()
        getIndexPopupFragment()?.show()
    }


    /**
     * Sends the header's price, change percent and color to the listener. The color comes from the
     * sign of change, with stock_change_flat_color as the flat case.
     */
    private fun notifyChangePctTo(listener: StockChangeListener?, stock: BaseStock) {
        val dec: Int = stock.dec
        // When the live price is invalid, the last close is formatted instead, with the same dec
        // decimal places.
        val price: Double = if (PriceFormatter.isInvalid(stock.price)) stock.lastClose else stock.price
        val changePct: Double = stock.changePct
        val color: Int = UIResUtils.getChangeColor(
            context,
            stock.change,
            R.attr.stock_change_flat_color
        )
        val value: String = PriceFormatter.formatPercent(
            changePct,
            dec
        )
        listener?.onChangePctTriggered(
            PriceFormatter.formatPrice(price, dec),
            value,
            color
        )
    }


    /**
     * The same flag goes to both the scroll view's and the refresh layout's intercept helpers, so
     * the two nested scrollers agree about intercepting touches.
     */
    override fun setNeedIntercept(needIntercept: Boolean) {
        val interceptHelper1: InterceptController? =
            scrollView?.touchInterceptHelper
        interceptHelper1?.setNeedIntercept(needIntercept)
        val interceptHelper2: InterceptController? =
            swipeRefreshLayout?.touchInterceptHelper
        interceptHelper2?.setNeedIntercept(needIntercept)
    }

    /**
     * Hooks for subclasses, called from the scroll listener set up in initViews.
     */
    protected open fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {}


    protected open fun onScrollToBottom(
        view: View, l: Int, t: Int, oldl: Int,
        oldt: Int
    ) {
    }

    protected open fun onScrollStopped(view: View, adjust: Int) {}


    /**
     * Runs from the up/down observer. It stops the refresh indicator and posts the counts to the
     * taxis child along with currentSymbol.
     */
    open fun updateUpDownInternal(result: UpDownNum?) {

        postRefreshTask()

        postTriggerUpdate(this.currentSymbol, result, null, null)

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_stock_pager
    }


    /**
     * onDestroyView nulls uiHandler and the listeners, and a recreated view does not get a new
     * onAttach. So they are rebuilt here before any observer can post to them.
     */
    override fun initViews(root: View) {

        if (uiHandler == null) {
            uiHandler = Handler(Looper.getMainLooper(), this)
        }
        stockChangeListener = context as? StockChangeListener
        pushListener = context as? PushListener
        sidePanelListener = context as? MenuChangeListener

        val layout = root.findViewById<NewSwipeRefreshLayout>(R.id.stock_refresh_layout)!!
        val scrollView = root.findViewById<NewNestedStickyScrollView>(R.id.stock_scroll_view)!!

        layout.setColorSchemeColors(
            UIResUtils.getAttrColor(
                root.context,
                R.attr.refresh_scheme_color
            )
        )

        //初始化刷新辅助工具
        refreshHelper = SwipeRefreshHelper(layout, handler, this)

        // Bridges the scroll view's events to the open hooks. It also tracks whether the header is
        // collapsed, which decides whether handleMessage keeps pushing the change percent to the
        // host.
        scrollView.setOnScrollBottomListener(object :
            NewNestedScrollView.OnScrollBottomListener {
            // Latch so onStockCodeTriggered fires once per return to the top; it is cleared by the
            // next downward scroll past the threshold.
            private var isVisibleChange = false

            override fun onScrollBottom(view: View, l: Int, t: Int, oldl: Int, oldt: Int) {
                this@StockPagerFragment.onScrollToBottom(view, l, t, oldl, oldt)
            }

            override fun onScrolled(view: View, adjust: Int) {
                setScrolling(false)
                (getInfoFragment() as? BaseFragment)?.setScrolling(false)
                this@StockPagerFragment.onScrollStopped(view, adjust)
            }

            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                setScrolling(true)

                (getInfoFragment() as? BaseFragment)?.setScrolling(true)

                // Threshold of 55 dp in pixels. Example: with a threshold of 165 px, scrolling up
                // from t=200 to t=150 fires onStockCodeTriggered once; scrolling down from 150 to
                // 170 collapses the header and sends the change percent.
                val distance = UIResUtils.dp2px(55)
                if (oldt > t) {
                    //滚动至顶部
                    if (t <= distance && !this.isVisibleChange) {
                        this.isVisibleChange = true
                        isHeaderCollapsed = false

                        if (stockChangeListener != null && mStock != null) {
                            stockChangeListener?.onStockCodeTriggered(mStock.code)
                        }
                    }
                } else if (t > oldt && t >= distance && mStock != null) {
                    this.isVisibleChange = false
                    isHeaderCollapsed = true

                    if (stockChangeListener != null) {

                        notifyChangePctTo(stockChangeListener, mStock)
                    }
                }
                this@StockPagerFragment.onScrollChanged(l, t, oldl, oldt)
            }
        })

        // Disabled so pulling does not trigger a refresh; the layout is kept for its refreshHelper
        // and intercept helper.
        layout.isEnabled = false
        swipeRefreshLayout = layout

        this.scrollView = scrollView
        // This is a separate listener from the bottom listener, so any scroll, whatever its
        // direction, dismisses the chart child's index popup.
        scrollView.setOnScrollChangeListener(
            View.OnScrollChangeListener { v: View, _: Int, _: Int, _: Int, _: Int ->
                this.dismissPopup(v)
            })

        extraContainer = root.findViewById<LinearLayout>(R.id.stock_extra_container)

        loadingView = root.findViewById(R.id.stock_taxis_container)
        topOverlayView = root.findViewById(R.id.stock_top_overlay)
        chartOverlayView = root.findViewById(R.id.stock_chart_overlay)
    }

    /**
     * Does nothing when the chart child is missing or has no popup open.
     */
    private fun dismissPopup(v: View) {
        val fragment = getIndexPopupFragment()
        if (fragment != null) {
            val popup = fragment.getIndexPopup()

            popup?.dismiss()
        }
    }


    /**
     * The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * are registered again for a new view.
     */
    override fun initData() {

        getViewModel().symbols.observe(viewLifecycleOwner, Observer { result ->
            onSymbolListUpdated(result)
        })

        getViewModel().finance.observe(viewLifecycleOwner, Observer { result ->
            setFinanceInternal(result)
        })

        getViewModel().upDownNum.observe(viewLifecycleOwner, Observer { result ->
            updateUpDownInternal(result)
        })

        // This runs before setupFragments. Because FragmentTransaction.commit is asynchronous,
        // refreshAllFragments reaches only children already in the manager, such as ones restored
        // after recreation.
        if (isInitialLoad) {
            reloadStock()

            refreshAllFragments()
        }

        // Child fragments are added after the observers are registered and before the first-load
        // phase callback is handed to the activity.
        setupFragments()

        if (isInitialLoad) {
            registerCleanable()

            post2 {
                onReadyRefresh()
            }
        }
    }


    /**
     * Returns the "chart" child, or null while not added or when that child is not an
     * AbstractChartFragment.
     */
    protected fun getIndexPopupFragment(): AbstractChartFragment? {

       return if (!isAdded) {

            null

        } else (childFragmentManager.findFragmentByTag("chart")
                    as? AbstractChartFragment)
    }

    private  fun onReadyRefresh() {

        onFragmentShown2()

    }


    /**
     * Created on the first getViewModel call and scoped to this fragment, so its LiveData survives
     * configuration changes of this fragment.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this).get(QuoteViewModel::class.java)
    }

    private fun getViewModel(): QuoteViewModel {

        return viewModelLazy.value
    }



    /**
     * K-line messages from previous/next clicks go to the chart child; all others go to the
     * history_trend child.
     */
    override fun onKlineMessage(message: KlineMessage) {

        if (!message.isOnClickPreOrNext) {
            val fragment = getHistoryTrendFragment()

            fragment?.onKlineMessage(message)

        } else {

            val fragment = getIndexPopupFragment()

            fragment?.onKlineMessage(message)
        }
    }

    /**
     * Runs on first load and on every shown refresh. It hands the same callback object to the
     * activity each time, and does nothing when the activity is not a CleanableHolder.
     */
    private fun registerCleanable() {
        val activity = mActivity

        if (activity is CleanableHolder) {
            activity.setCleanable(cleanableCallback)
        }
    }

    protected fun getInfoFragment(): BaseFragment2? {

        return if (!isAdded) {

            null
        } else childFragmentManager.findFragmentByTag("info") as? BaseFragment2
    }

    private fun getTaxisFragment(): AbsHandicapFragment? {
        return if (!isAdded) {
            null
        } else childFragmentManager.findFragmentByTag("taxis") as? AbsHandicapFragment
    }

    private fun getHistoryTrendFragment(): KlineFragment? {
        return if (!isAdded) {
            null
        } else childFragmentManager.findFragmentByTag("history_trend") as? KlineFragment
    }

    private fun getIntervalFragment(): IntervalStatisticsFragment? {

        return if (!isAdded) {

            null

        } else childFragmentManager.findFragmentByTag("interval") as? IntervalStatisticsFragment
    }


    /**
     * Reads the pending flag from ChartRefreshState and then clears it, so only the first page
     * shown after it is set does a full chart refresh.
     */
    override fun onFragmentShown(show: Boolean) {
        super.onFragmentShown(show)
        if (show) {
            // Example: with the flag set, this reloads the stock now and, 300 ms later, calls
            // refreshAll on the chart and onFragmentShown2 on the other children.
            refreshDelayed(ChartRefreshState.isPending())

            ChartRefreshState.setPending(false)

            sidePanelListener?.notifyMenuChanged(true)
        }

        LogUtils.d("AbsPagerFragment", "onFragmentShown() $mStock")
    }

    /**
     * Runs from the symbols observer. The refresh indicator is stopped even for an empty result;
     * only a non-empty result updates state.
     */
    open fun onSymbolListUpdated(result: List<Symbol>) {

        postRefreshTask()


        // Only element 0 is used. It replaces currentSymbol and is merged into mStock.
        if (result.isNotEmpty()) {

            mStock.copy(result[0])
            currentSymbol = result[0]

            val titleBar = headerTextView

            if (titleBar != null) {

                // A null title is left alone. "--" and whitespace-only titles such as "  " are
                // replaced with the formatted title of currentSymbol.
                val title: CharSequence? = titleBar.getTitle()

                // 标题为空或为 "--" 时按当前股票填充
                if ("--" == title || (title != null && TextUtils.isEmpty(title.trim { it <= ' ' }.toString()))) {

                    headerTextView?.postTitle(
                        SymbolTextUtils.getTitle(
                            context, currentSymbol
                        )
                    )
                }
            }
            // The host is told of the new symbol only while this page is shown.
            val push = pushListener

            if (push != null && isFragmentShown && push != null) {
                push.onPushTriggered(result[0])
            }

            // obj is null here, so handleMessage updates the taxis child and the chart bubble but
            // skips updateListData.
            val msg = Message.obtain()
            msg.what = 1
            msg.obj = null
            uiHandler?.sendMessage(msg)
        }
    }

    private fun updateBubble(symbol: Symbol?) {
        if (!isAdded) {
            return
        }

        val fragment = childFragmentManager.findFragmentByTag("chart")

        if (fragment is AbstractChartFragment) {
            fragment.updateSymbol(symbol)
        }
    }

    /**
     * The chart child receives every list. The history_trend child receives a mutable copy only
     * while the chart overlay is visible.
     */
    private fun updateListData(result: List<Symbol>) {

        if (!isAdded) {

            return
        }

        val childFragmentManager = childFragmentManager

        val chartFragment = childFragmentManager.findFragmentByTag("chart")

        if (chartFragment is SymbolListListener) {

            chartFragment.onSymbolsLoaded(result)
        }

        if (chartOverlayView?.visibility == View.VISIBLE && getHistoryTrendFragment() is SymbolListListener) {

            getHistoryTrendFragment()?.onSymbolsLoaded(result.toMutableList())
        }


    }

    /**
     * Returns true for what 1 and what 2. For any other value it returns false, so Handler falls
     * back to its own handleMessage.
     */
    override fun handleMessage(msg: Message): Boolean {
        val what = msg.what

        if (what == 1) {
            this.postTriggerUpdate(this.currentSymbol, null, null, null)

            this.updateBubble(this.currentSymbol)

            val obj = msg.obj

            // An unchecked cast: the element type is not verified at runtime, so the list must
            // hold Symbols.
            if (obj is List<*>) {
                val s = obj as List<Symbol>

                this.updateListData(s);
            }

            // The change percent is refreshed only while the header is collapsed, matching the
            // scroll listener's downward branch.
            val listener = stockChangeListener
            if (listener != null && this.isHeaderCollapsed) {
                this.notifyChangePctTo(listener, mStock)
            }

            return true
        } else if (what == 2) {
            val obj = msg.obj

            when (obj) {
                is SymbolWarrant -> {
                    val warrant = obj as SymbolWarrant
                    this.postTriggerUpdate(this.currentSymbol, null, null, warrant)
                }
                is UpDownNum -> {
                    val result = obj as UpDownNum
                    this.postTriggerUpdate(this.currentSymbol, result, null, null)
                }
                is Finance -> {
                    // Finance is merged into currentSymbol here, as in setFinanceInternal, but
                    // currentFinance is left unchanged.
                    val result = obj as Finance
                    currentSymbol?.copy(result)

                    this.postTriggerUpdate(this.currentSymbol, null, result, null)
                }
            }

            return true
        }
        return false
    }

    /**
     * A null result returns early; otherwise statistics reach the interval child if it is present.
     */
    override fun onResult(result: IntervalStatisticsResult?) {
        getIntervalFragment()?.showStatistics(result ?: return)
    }

    /**
     * The interval panel shows results only: it has no loading or empty state of its own.
     */
    override fun onLoading(loading: Boolean) {}

    override fun onEmpty(empty: Boolean) {}

    /**
     * Closing the chart dialog hides the chart overlay, as hide does.
     */
    override fun dismiss(animated: Boolean) {
        hide(animated)
    }


    /**
     * Each child is created only when its tag is not found, so children restored by the manager
     * are kept. All changes are applied in one commit at the end.
     */
    private fun setupFragments() {

        val fm = childFragmentManager

        val transaction = fm.beginTransaction()

        // When "taxis" is found, the empty let returns Unit, which is not null, so run is skipped.
        // Only a missing tag reaches run.
        fm.findFragmentByTag("taxis")?.let {

        } ?: run {

            val taxisFragment = this.createTaxisFragment(mStock)

            taxisFragment?.let {

                val bundle = this.createFragmentArgs()

                taxisFragment.arguments = bundle

                transaction.add(
                    R.id.stock_taxis_container,
                    taxisFragment, "taxis"
                )

            }
        }

        // The chart child gets this fragment as both its statistics listener and its chart
        // listener; the results come back through onResult and onKlineMessage.
        if (fm.findFragmentByTag("chart") == null) {

            val fragment = this.createChartFragment(mStock)

            if (fragment != null) {

                val args = this.createFragmentArgs()

                args.putSerializable(
                    "msg_type", indexCacheType

                )

                fragment.arguments = args

                fragment.setStatisticsListener(this)

                fragment.setChartListener(this)

                transaction.replace(
                    R.id.stock_chart_container,
                    fragment, "chart"
                )

            }

        }

        if (fm.findFragmentByTag("info") == null) {

            // Markets for which isInfoHidden is true get no info child, and the container is set
            // GONE below.
            val fragment = if (
                MarketUtils.isInfoHidden(
                    mStock.marketId
                )
            ) {

                null

            } else {

                this.createInfoFragment(mStock)

            }

            if (fragment != null) {

                fragment.arguments = this.createFragmentArgs()

                transaction.replace(
                    R.id.stock_info_container, fragment, "info"

                )

                // The container's visibility is changed only on this first-creation path; a
                // restored info child leaves it as the layout had it.
                this.view?.let { root ->

                    val bottomContainer = root.findViewById<View>(R.id.stock_info_container)

                    bottomContainer?.visibility = View.VISIBLE
                }

            } else {

                this.view?.let { root ->
                    val bottomContainer = root.findViewById<View>(R.id.stock_info_container)

                    bottomContainer?.visibility = View.GONE
                }
            }
        }

        // The interval child is placed in the top overlay that setEmptyState shows when the page
        // is empty.
        if (fm.findFragmentByTag("interval") == null) {

            val fragment = IntervalStatisticsFragment()

            val args = this.createFragmentArgs()

            fragment.arguments = args

            transaction.replace(
                R.id.stock_top_overlay,
                fragment, "interval"
            )
        }

        // The history_trend child goes into the chart overlay that show and hide slide in and out,
        // and receives k-line messages through setKlineDataDispatcher(this).
        if (fm.findFragmentByTag("history_trend") == null) {

            val klineFragment = KlineFragment()

            val args = this.createFragmentArgs()

            klineFragment.arguments = args

            klineFragment.setKlineDataDispatcher(this)

            transaction.replace(
                R.id.stock_chart_overlay, klineFragment, "history_trend"
            )

        }

        // commit is asynchronous, so the children are not yet findable by tag when this method
        // returns.
        transaction.commit()
    }


    open fun clearFragmentViews() {
        this.fragmentViews.clear()
    }

    /**
     * Builds a new Bundle on each call so no two children share one. It puts the stock under
     * "object", the initial-load flag under "what" and argType under "arg".
     */
    private fun createFragmentArgs(): Bundle {
        val args = Bundle()
        args.putParcelable("object", mStock)
        args.putBoolean("what", this.isInitialLoad)
        args.putInt("arg", this.argType)
        return args
    }

    /**
     * Returning null leaves the page without a taxis child, so postTriggerUpdate and
     * onServerTimePush forward nothing.
     */
    protected abstract fun createTaxisFragment(stock: BaseStock): AbsHandicapFragment?

    /**
     * 创建信息的fragment, create an info-fragment with stock data.
     *
     * @param stock stock-model
     * @return fragment instance
     * @see BaseStock
     */

    protected abstract fun createInfoFragment(stock: BaseStock): BaseFragment2?

    /**
     * 创建图表的fragment, create a chart-fragment with stock data.
     *
     * @param stock stock-model
     * @return fragment instance
     * @see BaseStock
     */
    protected open fun createChartFragment(stock: BaseStock): AbstractChartFragment? {
        LogUtils.i(
            "AbsPagerFragment",
            "createChartFragment($stock) from:${javaClass.simpleName}"
        )
        return StockChartFragment()
    }


    /**
     * Registers the phase callback again and reloads at once. Child refreshes wait 300 ms, so they
     * run after the current show event completes.
     */
    private fun refreshDelayed(chartPending: Boolean) {
        this.registerCleanable()
        this.reloadStock()
        this.handler.postDelayed({ this.refreshSubFragments(chartPending) }, 300)
    }

    /**
     * Posted rather than called directly, so finishRefresh runs after the current observer
     * callback returns.
     */
    private fun postRefreshTask() {
        handler.post { this.dispatchRefresh() }
    }

    private fun dispatchRefresh() {
        if (refreshHelper != null) {
            refreshHelper!!.finishRefresh()
        }
    }

    /**
     * Uses the same tags as refreshSubFragments. Only children that implement OnRefreshListener
     * are refreshed, and missing tags are skipped.
     */
    private fun refreshAllFragments() {
        val tags = arrayOf(
            "taxis",
            "interval",
            "chart",
            "teletext",
            "info",
            "history_trend"
        )

        val fm = this.childFragmentManager

        val tagsSize = tags.size

        for (i in 0 until tagsSize) {
            val tag = tags[i]

            val f = fm.findFragmentByTag(tag)

            if (f is SwipeRefreshLayout.OnRefreshListener) {
                f.onRefresh()
            }
        }
    }

    /**
     * Refreshes only the chart child; returns when no "chart" tag exists.
     */
    private fun refreshChartFragment() {

        val fm: FragmentManager = this@StockPagerFragment.childFragmentManager

        val chartFragment: Fragment = fm.findFragmentByTag("chart") ?: return

        if (chartFragment is SwipeRefreshLayout.OnRefreshListener) {

            chartFragment.onRefresh()
        }
    }

    /**
     * Runs from onTickListPush through post2. The child fragment manager is queried again here, so
     * the teletext and chart children are looked up at dispatch time, not at push time.
     */
    private fun dispatchTickList(
        tickPush: List<TickPush>
    ) {
        // populate latest ticks to the teletext and chart fragments.

        val fm: FragmentManager = this.childFragmentManager

        val tab: Fragment? = fm.findFragmentByTag("teletext")

        if (tab is TickPushListener) {
            tab.onTicksPushed(tickPush)
        }

        run {
            val fragment: Fragment? = fm.findFragmentByTag("chart")


            // The same list instance goes to both children, and a chart child that does not
            // implement TickPushListener gets no ticks.
            if (fragment is TickPushListener) {

                fragment.onTicksPushed(tickPush)
            }
        }
    }
}
