/*
 * Builds a market page with a carousel of index quotes, a rise/flat/fall count bar, and five paged
 * ranking lists whose header is copied into a floating title bar while the page scrolls.
 * Subclasses supply the index list, the page's stock, the push tag, the tab setup and the
 * auto-refresh switch. The base class finds views in initViews, creates the presenter in initData,
 * and builds both pagers once in loadData after a 110 ms delay. The presenter answers through
 * MarketDataListener callbacks that post UI updates. Each index refresh re-subscribes pushes over
 * stockList, and each push requests the counts and the page quote again.
 */
package com.cyvivio.app.main.market.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment
import com.cyvivio.app.main.market.block.ui.DhStockRankingActivity
import com.cyvivio.app.main.market.block.ui.RankingListFragment
import com.cyvivio.app.main.market.entity.UpEvenDown
import com.cyvivio.app.main.market.quotation.EmptyQuotePushListener
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.Subscription
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.util.PushHelper
import com.cyvivio.app.main.market.util.QuotationUtils
import com.cyvivio.app.main.market.widget.EvenTextView
import com.cyvivio.app.main.market.widget.NewNestedScrollView
import com.cyvivio.app.main.optional.adapter.IndexPagerAdapter
import com.cyvivio.app.widget.CirclePagerGuideView
import com.cyvivio.app.widget.ScrollTabView
import com.cyvivio.app.widget.StockIndexLayout
import com.cyvivio.app.widget.WrapContentHeightViewPager
import net.valvarex.quote.list.HeaderCell
import unnamed.AppLogger
import unnamed.DateTimeUtils
import unnamed.MarketDataListener
import unnamed.MarketQuotePresenter
import unnamed.ViewUtils

abstract class AbsMarketItemFragment : MarketBaseFragment(), MarketDataListener {

    /**
     * Created in initData and disposed and cleared in onDestroyView, so every later call through
     * ?. does nothing.
     */
    private var quotePresenter: MarketQuotePresenter? = null
    private var indexAdapter: IndexPagerAdapter? = null
    private var tabAdapter: TabPagerAdapter? = null
    /**
     * Position in tabFragments of the page last shown by switchTab; scroll events and header
     * changes lay out the floating bar for this page.
     */
    private var currentIndex = 0
    /**
     * Last offsets from the scroll view, kept so a tab switch or header change can lay out the
     * floating bar at the current scroll position.
     */
    private var scrollY = 0
    private var previousScrollY = 0

    private var contentPager: ViewPager? = null
    private var scrollTab: ScrollTabView? = null
    private var headerLayout: LinearLayout? = null
    private var barContainer: LinearLayout? = null
    private var floatingTitleBar: LinearLayout? = null

    private var indexPager: ViewPager? = null
    private var riseCountText: TextView? = null
    private var flatCountText: TextView? = null
    private var fallCountText: TextView? = null

    private var raiseBar: View? = null
    private var flatBar: EvenTextView? = null
    private var fallBar: View? = null

    // 数据相关
    private val stockList = ArrayList<BaseStock>()
    /**
     * Taken from getStock() in initData; quote loads, count requests and the ranking shortcut all
     * read it.
     */
    private var stock: SimpleStock? = null
    /**
     * Stays empty until loadData's delayed setup fills it with five pages, so switchTab must not
     * run before then.
     */
    private val tabFragments = ArrayList<RankingListFragment>()

    // 网络推送
    protected var pushHelper: PushHelper? = null
    /**
     * Gates both the index request in syncStockList and the one-time setup in loadData.
     */
    private var pushEnabled = true
    /**
     * Set when the delayed setup first runs, so later loadData calls skip building the pagers
     * again.
     */
    private var initialized = false
    /**
     * When true, the first data load happens at the end of loadData's setup instead of on every
     * show.
     */
    private var needRequestData = false

    override fun readArguments(args: Bundle?) {
        super.readArguments(args)
        // Missing arguments or a missing key both give false.
        this.needRequestData = args?.getBoolean("need_request_data") ?: false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The push helper is torn down before the presenter is disposed and cleared, so late
        // callbacks reach no presenter.
        pushHelper?.onDestroyView()
        quotePresenter?.dispose()
        quotePresenter = null
    }

    /**
     * 加载指数数据
     */
    private fun syncStockList() {
        val list = this.loadStockList()

        // A null or empty list keeps the previous stockList and sends no request.
        if (!list.isNullOrEmpty()) {
            stockList.clear()
            for (stock in list) {
                // Wraps each entry in its own BaseStock, so updateStockIndex can copy fresh values
                // into these items and the push subscription tracks them.
                stockList.add(BaseStock(stock))
            }

            if (pushEnabled) {
                // Results come back through updateStockIndex.
                quotePresenter?.loadStockIndex(list)
            }
        }
    }

    private fun loadStockQuote() {
        var stock = stock
        // For market 999 with code "101" the quote is requested with a substitute SimpleStock; the
        // stock field keeps the original, so requestPushData still uses it.
        if (stock?.marketId == 999 && "101" == stock?.code) {
            // 该指数改用替代代码请求行情
            stock = SimpleStock(57005, "IDX-AGFG-5293")
        }
        this.quotePresenter?.loadQuotationAndTrend(context, stock)
    }

    /**
     * 获取是否开启自动刷新
     */
    protected abstract fun isAutoRefreshEnabled(): Boolean

    /**
     * 获取当前的指数列表
     * @return 指数列表
     */
    protected abstract fun loadStockList(): List<SimpleStock>?

    /**
     * 当前页面关联的「大盘」
     *
     * @return 大盘信息
     */
    protected abstract fun getStock(): SimpleStock?

    /**
     *这里需要子类初始化每个 Tab
     */
    protected abstract fun initTabs()

    /**
     * 设置推送TaG
     */
    protected abstract fun getPushTag(): String

    /**
     * 设置布局
     */
    override fun getLayoutId(): Int = R.layout.shares_market_lay20

    /**
     * Called at the end of each push that createQuotePusher accepts; empty by default.
     */
    open fun onQuoteListPush(list: List<Symbol>, requestId: Int) {}

    /**
     * 重置选项卡
     */
    private fun resetTab() {
        // 强制显示第一个，需要把前一个隐藏
        switchTab(0)
    }

    /**
     * Lays out the old page's float bar with offsets 0 and 1, then lays out the new page at the
     * current scroll, and repeats that after 200 ms.
     */
    private fun switchTab(position: Int) {
        // 隐藏之前的
        applyFloatBar(currentIndex, 0, 1)
        // 显示当前的
        applyFloatBar(position, scrollY, previousScrollY)
        postWithDelay({ applyFloatBar(position, scrollY, previousScrollY) }, 200L)

        // Updated only after the old page's bar is handled, because that first call needs the old
        // index.
        currentIndex = position
        this.scrollTab?.setCurrentItem(position)
        // Throws if the tabs are not built yet, because tabFragments is indexed directly here.
        this.tabFragments[position].dispatchShow()
    }

    private fun selectContentTab(position: Int) {
        // Tapping the tab that is already selected shows that page again; getOrNull makes this do
        // nothing before the tabs exist.
        if (contentPager != null && position == contentPager!!.currentItem) {
            // 再点一下，刷新操作 (none before loadData's setup fills tabFragments)
            tabFragments.getOrNull(position)?.dispatchShow()
        }

        contentPager?.setCurrentItem(position)
    }

    /**
     * Runs on every scroll event. Errors, such as an empty tabFragments before setup, are logged
     * instead of thrown.
     */
    private fun applyFloatBar(position: Int, scrollY: Int, previousScrollY: Int) {
        try {
            val tab = tabFragments[position]
            // The callback only invalidates floatingTitleBar so it redraws with the new content.
            tab.updateFloatTitle(scrollY, previousScrollY, floatingTitleBar) { _, _ ->
                floatingTitleBar?.invalidate()
            }
        } catch (ex: Exception) {
            AppLogger.error("AbsMarketItemFragment", "设置浮动标题栏异常：$ex", ex)
        }
    }

    /**
     * Weight is set to 0 so the fixed pixel width takes effect; the cast needs the bar to sit in a
     * LinearLayout.
     */
    private fun setBarWidth(bar: View?, width: Int) {
        bar?.run {
            val params = bar.layoutParams as LinearLayout.LayoutParams
            params.weight = 0f
            params.width = width
            bar.layoutParams = params
        }
    }

    /**
     * 初始化指数轮播栏
     */
    private fun initIndexPager() {
        indexAdapter = object : IndexPagerAdapter(requireActivity()) {
            // Spaces the three items of each card 7dp apart, with no margin on the card's outer
            // edges.
            override fun onStockLayoutCreated(layout: StockIndexLayout) {
                layout.setChangeMarketColor(this@AbsMarketItemFragment)
                val dp7 = ViewUtils.dpToPx(this@AbsMarketItemFragment.context, 7f)
                layout.setFirstItemMargins(0, 0, dp7, 0)
                layout.setSecondItemMargins(dp7, 0, dp7, 0)
                layout.setThirdItemMargins(dp7, 0, 0, 0)
            }
        }

        indexAdapter?.setRectRoundHeight(ViewUtils.dpToPx(context, 3f))
        indexAdapter?.setRectCircleHeight(ViewUtils.dpToPx(context, 3f))

        // Placeholder of one page with three empty stocks, shown until updateStockIndex supplies
        // real pages.
        val indexArray = SparseArray<List<BaseStock>>(2)
        indexArray.put(0, BaseStock.createEmptyList(3))

        indexAdapter!!.setData(indexArray)

        indexPager!!.offscreenPageLimit = 2
        indexPager!!.adapter = indexAdapter
    }

    /**
     * 获取市场类型
     */
    private fun mapMarketType(current: SimpleStock): Int {
        // Unlisted market ids map to 1. For example, marketId 5000 maps to 5001 and marketId 42
        // maps to 1.
        return when (current.marketId) {
            0 -> 7
            5000 -> 5001
            1000 -> 1008
            else -> 1
        }
    }


    /**
     * 初始化主体数据
     */
    private fun initContentPager() {
        // getStock() must not be null here, or !! throws.
        val current = getStock()!!
        // 标记市场类型
        val marketType = mapMarketType(current)

        tabFragments.clear()
        // Five pages that differ only in the second argument, 0 to 4.
        tabFragments.add(RankingListFragment.create(marketType, 0, 20, false))
        tabFragments.add(RankingListFragment.create(marketType, 1, 20, false))
        tabFragments.add(RankingListFragment.create(marketType, 2, 20, false))
        tabFragments.add(RankingListFragment.create(marketType, 3, 20, false))
        tabFragments.add(RankingListFragment.create(marketType, 4, 20, false))

        // The adapter holds this same list instance, so pages are the ones built here.
        tabAdapter = TabPagerAdapter(childFragmentManager, tabFragments)

        for (tabFragment in tabFragments) {
            tabFragment.setTitleSyncPaused(true)
            tabFragment.setHeaderChangeListener(object : AbsStockQuoteFragment.HeaderChangeListener {
                override fun onHeaderChanged(header: MutableList<HeaderCell>) {
                    // Only a header change on the shown page clears the floating bar and rebuilds
                    // it on a later post.
                    if (tabFragment.isShown) {
                        floatingTitleBar?.removeAllViews()
                        post2 { applyFloatBar(currentIndex, scrollY, previousScrollY) }
                        AppLogger.debug("AbsMarketItemFragment", "表头变更，重新设置滑动的标题 tag = ${tabFragment.tag} layout = $floatingTitleBar")
                    }
                }

                override fun onHeaderEdited() {}
            })
        }

        (contentPager as? WrapContentHeightViewPager)?.setNoScroll(false)

        // Keeps all five pages alive, so none is destroyed while swiping.
        contentPager?.offscreenPageLimit = tabFragments.size
        contentPager?.adapter = tabAdapter
        // Both swipes and setCurrentItem calls reach switchTab through this listener.
        contentPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                switchTab(position)
            }
        })

        // A tab click drives the pager, and the pager's page change then calls switchTab.
        scrollTab?.setOnItemSelectedListener { _, _, position -> selectContentTab(position) }
    }

    /**
     * 初始化网络数据
     */
    override fun initData() {
        super.initData()
        this.stock = getStock()
        // Bound to lifecycleScope, with this fragment receiving the results.
        this.quotePresenter = MarketQuotePresenter(lifecycleScope, this)
    }

    override fun initViews(view: View?) {
        view?.findViewById<LinearLayout>(R.id.shares_market_tab_container)
        indexPager = view?.findViewById(R.id.shares_market_icb_vp)

        barContainer = view?.findViewById(R.id.shares_market_bar_container)
        view?.findViewById<LinearLayout>(R.id.sharesMarketBarLayout)
        headerLayout = view?.findViewById(R.id.share_item_view_group)

        contentPager = view?.findViewById(R.id.shares_market_list_vp)
        view?.findViewById<WrapContentHeightViewPager>(R.id.dzt_quote_scroll_view)

        view?.findViewById<CirclePagerGuideView>(R.id.shares_market_icb_vg)

        view?.findViewById<CardView>(R.id.shares_market_top_card)
        view?.findViewById<CardView>(R.id.shares_market_bottom_card)

        scrollTab = view?.findViewById(R.id.shares_vs_lable)
        view?.findViewById<TextView>(R.id.shares_selected_btn)
        view?.findViewById<TextView>(R.id.shares_exclusion_btn)

        riseCountText = view?.findViewById(R.id.shares_market_rise_count)
        flatCountText = view?.findViewById(R.id.shares_market_flat_count)
        fallCountText = view?.findViewById(R.id.shares_market_fall_count)

        raiseBar = view?.findViewById(R.id.shares_market_raise_bar)
        flatBar = view?.findViewById(R.id.shares_market_even_bar)
        fallBar = view?.findViewById(R.id.shares_market_fall_bar)

        view?.findViewById<TextView>(R.id.tv_stock_market_list_indicator)?.setOnClickListener {
            // Opens the full ranking with the page's market type and the selected tab; this needs
            // stock to be set by initData.
            val selectedPosition = scrollTab!!.getSelectedPosition()
            DhStockRankingActivity.start(context!!, mapMarketType(stock!!), selectedPosition)
        }

        val scrollView: FrameLayout? = view?.findViewById<NewNestedScrollView>(R.id.shares_market_scroll_view)
        floatingTitleBar = view?.findViewById(R.id.float_layout_top)
        // Stores the offsets for later tab switches and lays out the bar on each scroll.
        scrollView?.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            this.scrollY = scrollY
            previousScrollY = oldScrollY
            applyFloatBar(currentIndex, scrollY, oldScrollY)
        }

        // 初始化网络联接
        pushHelper = PushHelper(this, getPushTag(), 1)
        // Opens the push connection with the subclass's tag; initTabs runs last, after all view
        // fields are set.
        pushHelper?.connect()

        initTabs()
    }

    /**
     * 切换页面显示或隐藏
     *
     * @param visible 是否显示
     */
    override fun onFragmentVisibilityChanged(visible: Boolean) {
        super.onFragmentVisibilityChanged(visible)
        if (visible) {
            pushHelper?.onFragmentHidden()
        }
    }

    override fun onFragmentShownChanged(isShown: Boolean) {
        super.onFragmentShownChanged(isShown)
        if (isShown) {
            // Without needRequestData, every show reloads indices, counts and the page quote.
            if (!needRequestData) {
                this.syncStockList()
                this.requestPushData()
                this.loadStockQuote()
            }

            if (this.contentPager != null) {
                // Selecting the current item again shows that page again through selectContentTab.
                this.selectContentTab(contentPager!!.currentItem)
            }

            pushHelper?.onFragmentShown()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onUpdateDayUpEvenDown(data: UpEvenDown?, type: Int) {
        post2 {
            // 更新界面
            val risingCount = data?.Raise ?: 0
            val evenCount = data?.NoChange ?: 0
            val fallingCount = data?.Fall ?: 0
            riseCountText?.text = "上涨" + risingCount + "家"
            flatCountText?.text = "平盘" + evenCount + "家"
            fallCountText?.text = "下跌" + fallingCount + "家"

            // Falls back to screen width minus 20dp only when the container is missing; an
            // unmeasured container gives 0.
            var totalWidth = barContainer?.measuredWidth
            if (totalWidth == null) {
                totalWidth = context!!.resources.displayMetrics.widthPixels - ViewUtils.dpToPx(context, 20f)
            }

            val totalCount = risingCount + evenCount + fallingCount
            // An unmeasured width or zero total leaves the bar widths unchanged.
            if (totalWidth == 0 || totalCount == 0) return@post2

            // With 600 rising, 100 flat, 300 falling and width 1000, the widths are 600, 100 and
            // 300 px; toInt truncates, so the sum can fall short.
            setBarWidth(raiseBar, (risingCount * 1.0f / totalCount * totalWidth).toInt())
            setBarWidth(flatBar, (evenCount * 1.0f / totalCount * totalWidth).toInt())
            setBarWidth(fallBar, (fallingCount * 1.0f / totalCount * totalWidth).toInt())
            // Each side of the flat segment shows only when the neighbouring segment has stocks.
            flatBar!!.setSidesVisible(risingCount != 0, fallingCount != 0)
        }
    }

    override fun updateStockIndex(list: List<BaseStock>?) {
        // 更新顶部指数
        post2 {
            // Splits the list into pages of three for the carousel.
            val indexArray = QuotationUtils.partition(list, 3)
            indexAdapter?.setData(indexArray)
        }

        // 更新固定大盘
        if (stockList.isNotEmpty()) {
            // Matches by key; entries missing from the new list keep their old values, and the
            // subscription is then renewed over stockList.
            val map = QuotationUtils.toStockMap(list)
            for (item in stockList) {
                val newStock = map[item.key]
                if (newStock != null) {
                    item.copy(newStock)
                }
            }
        }

        // 重新订阅实时更新
        pushHelper?.subscribe(createQuotePusher())
    }

    private fun createQuotePusher(): Subscription {
        return Subscription(stockList, 1, object : EmptyQuotePushListener() {
            /**
             * 直接设置推送的数据
             */
            override fun onQuoteListPush(list: List<Symbol>, requestCode: Int) {
                // Pushes are ignored while there are no indices, while loading, or while the page
                // is hidden.
                if (stockList.isEmpty() || isLoading || !fragmentShown) return
                // 直接设置订阅数据
                post2 { indexAdapter?.updateQuotes(list, 0) }
                // 更新涨跌平数
                requestPushData()
                // 获取个股的实时行情
                loadStockQuote()

                // Passes the push on to the outer fragment's overridable hook.
                this@AbsMarketItemFragment.onQuoteListPush(list, requestCode)
            }
        })
    }

    /**
     * 请求推送数据
     */
    open fun requestPushData() {
        if (isAutoRefreshEnabled()) {
            // The request time is in whole seconds.
            val timeSeconds = DateTimeUtils.getCurrentMillis() / 1000L
            // stock!! throws if getStock() returned null while auto-refresh is on.
            this.quotePresenter?.requestDayUpEvenDown(timeSeconds, stock!!)
            this.quotePresenter?.requestAllUpEvenDown(timeSeconds, stock!!)
        }
    }

    override fun loadData() {
        // Setup is deferred by 110 ms and runs at most once.
        postDelayed2({
            if (!this.initialized && this.pushEnabled) {
                this.initialized = true

                initIndexPager()
                initContentPager()

                // The first page is marked shown directly; the page-change listener handles only
                // later selections.
                this.tabFragments.first().dispatchShow()
                if (this.needRequestData) {
                    // switchTab(0) also lays out the floating bar for the first page.
                    resetTab()

                    syncStockList()
                    loadStockQuote()
                }
            }
        }, 110L)
    }

    protected fun getTabContainer(): LinearLayout? = headerLayout

    /**
     * Returns the prebuilt fragments directly instead of creating new ones.
     */
    @SuppressLint("WrongConstant")
    class TabPagerAdapter(fragmentManager: FragmentManager, pager: List<Fragment>)
        : androidx.fragment.app.FragmentStatePagerAdapter(fragmentManager, 1) {

        /**
         * The same list passed in, so the page count follows tabFragments.
         */
        private var fragments = pager

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
