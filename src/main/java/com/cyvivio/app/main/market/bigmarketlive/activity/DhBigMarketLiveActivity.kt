/*
 * Shows a dimmed popup panel anchored to the top of the screen, with four index tabs. Each tab
 * lazily creates its own chart fragment. The panel also shows a rise/fall statistics block and
 * turnover figures. bindListeners seeds selectedStocks and fragmentMap, connects the push helper
 * and observes the view model's live chart and increment data. It then fetches previous closes on
 * a worker thread, and a quote subscription is made only after that fetch succeeds, so each pushed
 * price can become a percentage change in its tab title. selectedStocks, stockList and
 * lastCloseList use the same index order, and tab titles, container ids and child visibility all
 * depend on that order.
 */
package com.cyvivio.app.main.market.bigmarketlive.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragmentActivity
import com.cyvivio.app.base.TimerActivity
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.entity.ViewItem
import com.cyvivio.app.main.api.entity.ShMarketLiveChart
import com.cyvivio.app.main.market.entity.SymbolIncrement
import com.cyvivio.app.main.market.quotation.EmptyQuotePushListener
import com.cyvivio.app.main.market.quotation.IndexStocks
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.Subscription
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.util.PushHelper
import com.cyvivio.util.FunctionPermissionChecker
import com.cyvivio.util.TextUtils2
import com.fx.plusplus.TechIndexLibHelper
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppUtils
import unnamed.BigMarketLiveViewModel
import unnamed.DataListCallback
import unnamed.DhChartFragment
import unnamed.ItemUpDownLayoutBinding
import unnamed.MarketTabBinding
import unnamed.NumberFormatter
import unnamed.ThemeUtil
import unnamed.ThreadUtils
import unnamed.ViewUtils
import unnamed.ViewUtils2
import unnamed.setViewHeight

/**
 * The rise/fall comparison block of the market-live panel (included in it as itemUpDownLayout).
 */
private val MarketTabBinding.itemUpDownLayout: ItemUpDownLayoutBinding
    get() = ItemUpDownLayoutBinding.bind(root.findViewById(R.id.itemUpDownLayout))

/**
 * Extends TimerActivity, which takes its periodic work from the runnable override. The lifecycle
 * overrides below pause, resume and tear down the quote push helper.
 */
class DhBigMarketLiveActivity : TimerActivity() {

    companion object {

        /**
         * Action of the broadcast sent by notifyTabChanged on every tab change, with the selected
         * index under the "arg" extra.
         */
        const val TAB_CHANGE = "TAB_CHANGE"

        /**
         * 用于外部调用，启动大盘直播界面
         *
         * @param c       上下文
         * @param arg     初始 Tab 索引（0, 1, 2, 3）
         * @param argTwo  加载直播数据的参数
         */
        fun start(c: Context, arg: Int, argTwo: String?) {
            // 功能开关校验
            val available = FunctionPermissionChecker.isFunctionEnabled(
                c,
                "gg_dpzb"
            )
            // The checker receives the flag before the early return, so it can react to a disabled
            // function before start gives up.
            FunctionPermissionChecker.checkOrShowDialog(available, c)
            if (!available) return

            // 构造启动 Intent
            val intent = Intent(c, DhBigMarketLiveActivity::class.java)
            // 非 Activity 上下文需加上 NEW_TASK flag
            if (c !is Activity) {
                // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
                // throws on Android, so other contexts need the flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // These keys must match the ones read back in onReadIntent.
            intent.putExtra("arg", arg)
            intent.putExtra("arg_two", argTwo)

            c.startActivity(intent)
        }
    }

    // Created only in setContentView and cleared in onDestroy. All view access goes through
    // binding?. so late callbacks after destruction do nothing.
    private var binding: MarketTabBinding? = null
    // Stays null until bindListeners runs, so the resume and pause calls are no-ops before that.
    private var pushHelper: PushHelper? = null

    // When null or blank, both bindListeners and every timer tick skip the live chart request.
    private var extraArg: String? = ""

    // Selects the stockList entry; only 0 to 3 show a fragment, although notifyTabChanged
    // broadcasts any value.
    private var tabIndex = 0

    // Filled in the order fetchLastClose receives symbols, and read at positions 0 to 3 by
    // updateTabTitle.
    private var lastCloseList: MutableList<Double> = mutableListOf()
    // Passed as "isFS" to newly created fragments and applied to cached ones when their tab is
    // shown again; scrollTabView items 0 and 1 toggle it.
    private var fullScreenMode = true

    // Serves as the subscription list and the source of the two increment requests; its order must
    // match stockList.
    private val selectedStocks: MutableList<SimpleStock> = mutableListOf()

    /**
     * 缓存已经加载过的 Fragment
     */
    private val fragmentMap: MutableMap<SimpleStock, DhChartFragment?> = mutableMapOf()
    // 各 Tab 对应的指数
    private val stockList = arrayListOf(
        IndexStocks.shanghaiIndex,
        IndexStocks.shenzhenComponent,
        IndexStocks.star50Index,
        IndexStocks.chiNextIndex
    )


    // Views are released before the socket is disconnected, and binding is nulled last so pending
    // coroutine or push callbacks find no views.
    override fun onDestroy() {
        super.onDestroy()
        pushHelper?.onDestroyView()
        pushHelper?.disconnect()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        pushHelper?.resumeQuote()
    }

    override fun onPause() {
        super.onPause()
        pushHelper?.pauseQuote()
    }

    // Lazy, so the ViewModel is obtained on first use in bindListeners, scoped to mActivity.
    private val viewModel: BigMarketLiveViewModel by lazy {
        ViewModelProvider(mActivity)[BigMarketLiveViewModel::class.java]
    }

    override fun initViews() {

        // The native library is loaded on a worker thread, and only when it has not already
        // loaded.
        if (!TechIndexLibHelper.isLoadOk()) {
            ThreadUtils.execute { loadTechIndexLib() }
        }
        //设置弹出窗口的大小和样式
        val params = window.attributes

        // WRAP_CONTENT height together with Gravity.TOP below makes the window a panel hanging
        // from the top. The 0.5 dim applies only because FLAG_DIM_BEHIND is added too.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        params.dimAmount = 0.5f
        window.attributes = params
        // 弹窗显示在顶部
        window.setGravity(Gravity.TOP)
        // 设置弹窗背景颜色变暗
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setBackgroundDrawableResource(R.drawable.dialog_bg)

        // 触摸外部时，finish
        window.decorView.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Any touch that reaches the decor view ends with the activity finishing on
                // ACTION_UP; performClick keeps the accessibility click event.
                view.performClick()
                finish()
                true
            } else {
                false
            }
        }

        // tab数组
        val stringArray = getStringArray(R.array.arrays_dpzb_stock)

        // Tabs are added before setListener attaches the listener, so the automatic selection of
        // the first added tab never reaches onTabSelected.
        binding?.run {

            if (stringArray.isNotEmpty()) {
                for (str in stringArray) {
                    tabLayout.addTab(tabLayout.newTab().apply {
                        setText(str)
                    })
                }
            }

            setListener()

            // With tabIndex 0 this tab is already selected, so TabLayout reports a reselection,
            // which is ignored; bindListeners calls notifyTabChanged itself for that case.
            tabLayout.selectTab(tabLayout.getTabAt(tabIndex))


            // 显示涨跌对比区域
            itemUpDownLayout.clUpDownContrast.visibility = View.VISIBLE
            // Only the up/down contrast part of the included block is used in this panel.
            itemUpDownLayout.clRiseInRankLastNight.visibility = View.GONE

            // Posted so the scroll view has been laid out and has a real height when it is
            // compared with the display height.
            scrollView.post {
                adjustContentHeight(this)
            }

            // setOnClickListener makes a view clickable even with a null listener. Touches inside
            // the panel are consumed here and never reach the decor view's finish-on-touch
            // listener.
            rootLayout.setOnClickListener(null)
        }
    }

    override fun onReadIntent(bundle: Bundle?) {
        super.onReadIntent(bundle)
        bundle?.let {
            // Absent keys give tab 0 and an empty extra argument, which skips live chart loads.
            tabIndex = it.getInt("arg", 0)
            extraArg = it.getString("arg_two", "")
        }
    }

    // The overridden setContentView ignores this id and inflates MarketTabBinding instead.
    override fun getLayoutResId(): Int = R.layout.fragment_rank

    override val runnable: Runnable get() =
        Runnable {
            // Each timer tick repeats the live chart load and the increment request made in
            // bindListeners.
            loadInitialData(this)
        }

    override fun applyThemeConfig() {
        ThemeUtil.applyDefaultTheme(this)
    }

    // The only place binding is created; everything that touches views assumes this ran first.
    override fun setContentView(layoutResID: Int) {
        binding = MarketTabBinding.inflate(layoutInflater)
        setContentView(binding?.root)
    }

    override fun getEnterAnimations(): IntArray {
        return intArrayOf(
            R.anim.slide_down_in,
            R.anim.fade_in
        )
    }

    // The 0 leaves the first slot without an animation resource, so only the slide-down-out is
    // given.
    override fun getFinishAnimations(): IntArray {
        return intArrayOf(
            0,
            R.anim.slide_down_out
        )
    }

    override fun initStatusBar() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // #80000000 is black at half alpha, placed behind the panel.
        window.decorView.setBackgroundColor(Color.parseColor("#80000000"))
        window.statusBarColor = getColor(R.color.transparent_)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun isWindowDimmed(): Boolean = true

    fun isCancelable(): Boolean = false

    // selectedStocks must be seeded before the push helper, the increment request and the close
    // fetch, because all of them read it. requestFirstTwoQuotes needs at least two entries.
    override fun bindListeners() {

        // 初始化选中的股票
        selectedStocks.clear()
        selectedStocks.addAll(
            arrayOf(
                IndexStocks.shanghaiIndex,
                IndexStocks.shenzhenComponent,
                IndexStocks.star50Index,
                IndexStocks.chiNextIndex,
            )
        )
        // 初始化 Fragment Map
        selectedStocks.forEach {
            // Only missing keys are added, so fragments cached by an earlier call are kept.
            if (!fragmentMap.containsKey(it)) fragmentMap[it] = null
        }

        // 行情推送
        pushHelper = PushHelper(this, this.toString(), 0)
        pushHelper?.connect()

        // 观察数据
        viewModel.liveChartData.observe(this) {
            onChartUpdate(this, it)
        }

        viewModel.symbolIncrementData.observe(this) {
            onIncrementUpdate(this, it)
        }

        // 请求行情
        loadLastClosePrices()
        // Shows the fragment for the tab index read from the intent, creating it on first use.
        notifyTabChanged()
        requestFirstTwoQuotes()
        if (!extraArg.isNullOrBlank()) {
            // The non-null assertion holds because of the blank check on the line above.
            viewModel.loadLiveChart(extraArg!!, true)
        }
    }

    private fun setListener() {
        binding?.run {
            // Tab 切换监听
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    // tabIndex is updated first because notifyTabChanged reads it.
                    tabIndex = tab.position
                    notifyTabChanged()
                }

            })
            textFirst.setOnClickListener {
                onBackClick(this@DhBigMarketLiveActivity, it)
            }

            imageView.setOnClickListener {
                onCloseClick(this@DhBigMarketLiveActivity, it)
            }

            itemUpDownLayout.bannerView.setOnClickListener {
                onBannerClick(this@DhBigMarketLiveActivity, it)
            }

            // Item index 0 switches the current fragment to full screen and 1 switches it back;
            // other indexes do nothing.
            scrollTabView.setOnItemSelectedListener { itemView, item, index ->
                onTabItemSelected(this@DhBigMarketLiveActivity, itemView, item, index)
            }

        }
    }

    /**
     * 定时刷新：加载直播数据并请求前两个标的的行情
     */
    private fun loadInitialData(activity: DhBigMarketLiveActivity) {
        // Mirrors the request sequence at the end of bindListeners, minus the tab and close-price
        // work.
        if (!activity.extraArg.isNullOrBlank()) {
            activity.viewModel.loadLiveChart(activity.extraArg ?: "", true)
        }
        activity.requestFirstTwoQuotes()
    }

    private fun notifyTabChanged() {
        // For example, tabIndex 2 shows star50Index in container empty_view_kc; values outside 0
        // to 3 show nothing.
        when (tabIndex) {
            0 -> showTabFragment(BaseStock(stockList[0]), stockList[0], 0)
            1 -> showTabFragment(BaseStock(stockList[1]), stockList[1], 1)
            2 -> showTabFragment(BaseStock(stockList[2]), stockList[2], 2)
            3 -> showTabFragment(BaseStock(stockList[3]), stockList[3], 3)
        }
        // 发送 Tab 切换广播
        AppUtils.sendBroadcast(this, Intent(TAB_CHANGE).apply {
            putExtra("arg", tabIndex)
        })
    }

    /**
     * 请求前两个标的的行情，用于展示成交金额和增加金额
     */
    private fun requestFirstTwoQuotes() {
        try {
            // Only the first two seeded entries, shanghaiIndex and shenzhenComponent, are
            // requested; their turnover fills textEighth to textTenth.
            viewModel.loadStockIncrements(
                listOf(
                    selectedStocks.first(),
                    selectedStocks[1]
                )
            )
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * 加载每个标的的上一交易日收盘价
     */
    private fun loadLastClosePrices() {
        // The quote query runs off the main thread. Its callback hands every view change to
        // updateSymbolTab, which posts to the UI thread.
        ThreadUtils.execute {
            fetchLastClose(this)
        }
    }

    /**
     * 绑定图表中的文本展示
     */
    private fun onChartUpdate(activity: DhBigMarketLiveActivity, data: ShMarketLiveChart?) {
        // runOnUiThread runs the block at once when already on the main thread, as LiveData
        // observers are, and posts it otherwise.
        activity.runOnUiThread {

            // A null snapshot leaves all previously shown counts in place.
            data?.let { item ->

                activity.binding?.run {
                    // 涨停数量
                    itemUpDownLayout.tvLimUpCount.text = TextUtils2.toStringOrZero(item.lim_up_count)
                    // 跌停数量
                    itemUpDownLayout.tvLimDownCount.text =
                        TextUtils2.toStringOrZero(item.lim_down_count)
                    // 上涨数量
                    itemUpDownLayout.tvRiseCount.text = TextUtils2.toStringOrZero(item.rise_count)
                    // 下跌数量
                    itemUpDownLayout.tvFallCount.text = TextUtils2.toStringOrZero(item.fall_count)
                    // 昨涨停今涨幅
                    itemUpDownLayout.tvPrevLimUpPpRate.text =
                        NumberFormatter.formatFixed(item.prev_lim_up_pp_rate ?: Double.NaN, 2)

                    // The six limit-up counters go into the text views in exactly this
                    // field-to-view pairing, with textSeventh before textSixth.
                    textSecond.text = TextUtils2.toStringOrZero(item.lim_up_1_c)
                    textThird.text = TextUtils2.toStringOrZero(item.lim_up_2_c)
                    textFourth.text = TextUtils2.toStringOrZero(item.lim_up_3_c)
                    textFifth.text = TextUtils2.toStringOrZero(item.lim_up_4_c)
                    textSeventh.text = TextUtils2.toStringOrZero(item.lim_up_top_c)
                    textSixth.text = TextUtils2.toStringOrZero(item.lim_up_broken_c)

                }
            }

        }


    }

    /**
     * 绑定每日的增加金额和金额文本
     */
    private fun onIncrementUpdate(
        activity: DhBigMarketLiveActivity,
        increment: SymbolIncrement?
    ) {
        // Formatting runs on Dispatchers.Default, and the views are set only after switching back
        // to Main.
        activity.lifecycleScope.launch(Dispatchers.Default) {
            if (increment != null) {

                val unit: Array<String> =
                    activity.resources.getStringArray(R.array.number_unit)


                // 一级文本，展示标的的成交金额
                val amountText = NumberFormatter.formatDecimals(
                    increment.nowAmount ?: Double.NaN,
                    2,
                    false,
                    unit
                )

                // 二级文本， 展示标的昨天和今日成交金额差值，以及 涨跌幅百分比
                val amountIncreaseText = activity.buildIncrementText(
                    increment, unit
                )

                // A missing incAmount counts as 0.0, so it shows the increase label; for example,
                // -5.0 shows the decrease label.
                val inc = increment.incAmount ?: 0.0
                val flagText = if (inc >= 0.0) {
                    activity.getString(R.string.increase)
                } else {
                    activity.getString(R.string.decrease)
                }

                withContext(Dispatchers.Main) {
                    // 设置成交金额
                    activity.binding?.run {
                        textEighth.text = amountText
                        textTenth.text = amountIncreaseText
                        textNinth.text = flagText

                    }
                }
            } else {
                // With no increment data, the amount texts become placeholders, while textNinth
                // keeps its last label.
                withContext(Dispatchers.Main) {
                    activity.binding?.run {
                        textEighth.text = activity.getString(R.string.placeholder)
                        textTenth.text = activity.getString(R.string.placeholder)

                    }
                }
            }
        }
    }

    /**
     * 订阅行情推送
     */
    private fun subscribePush() {
        // Called only from fetchLastClose after the previous closes are stored, so pushed prices
        // always have a base to compare against.
        pushHelper?.subscribe(createQuoteListener())
    }

    /**
     * 处理选项选择，切换当前 Fragment 的全屏状态
     *
     * @param itemView 被选中的视图
     * @param item     被选中的选项
     * @param index    位置
     */
    private fun onTabItemSelected(
        activity: DhBigMarketLiveActivity,
        itemView: View,
        item: ViewItem,
        index: Int
    ) {

        when (index) {

            1 -> {
                //全屏状态切换为非全屏
                activity.fullScreenMode = false
                // The fragment is looked up through stockList[tabIndex], the same SimpleStock
                // objects used as fragmentMap keys.
                fragmentMap[activity.stockList[activity.tabIndex]]?.exitFullScreen()
            }

            0 -> {
                activity.fullScreenMode = true
                fragmentMap[activity.stockList[activity.tabIndex]]?.enterFullScreen()
            }
        }
    }

    /**
     * 创建行情订阅
     */
    private fun createQuoteListener(): Subscription =
        Subscription(
            selectedStocks,
            1,
            object : EmptyQuotePushListener() {
                override fun onQuoteListPush(symbolList: List<Symbol>, requestCode: Int) {
                    // Each pushed symbol is matched to its tab by code in updateTabTitle.
                    if (selectedStocks.isNotEmpty()) {
                        symbolList.forEach { data ->
                            updateSymbolTab(data)
                        }
                    }
                }
            }
        )

    private fun updateSymbolTab(symbol: Symbol?) {
        // Tab text is changed on the main thread, whatever thread delivered the symbol.
        runOnUiThread {
            updateTabTitle(symbol, this)
        }
    }

    private fun updateTabTitle(symbol: Symbol?, activity: DhBigMarketLiveActivity) {
        // A null symbol is passed in on empty or failed close fetches, so those leave the titles
        // unchanged.
        if (symbol == null) return

        // Branches compare the pushed code with selectedStocks by position, and the same position
        // picks the last close, the tab and the label string.
        when (symbol.code) {
            activity.selectedStocks[0].code -> {
                val txt = NumberFormatter.formatFixedAlt(
                    activity.getChangePct(symbol, activity.lastCloseList[0]),
                    2
                )
                // A blank or "--" result keeps the previous title instead of writing an empty
                // change.
                if (txt.isNotBlank() && txt != "--") {
                    activity.binding?.tabLayout?.getTabAt(0)?.setText(
                        activity.getString(R.string.str_shzs) + " " + txt
                    )
                }
            }

            activity.selectedStocks[1].code -> {
                val txt = NumberFormatter.formatFixedAlt(
                    activity.getChangePct(
                        symbol,
                        activity.lastCloseList[1]
                    ), 2
                )
                if (txt.isNotBlank() && txt != "--") {
                    activity.binding?.tabLayout?.getTabAt(1)?.setText(
                        activity.getString(R.string.str_szcz) + " " + txt
                    )
                }
            }

            activity.selectedStocks[2].code -> {
                val txt = NumberFormatter.formatFixedAlt(
                    activity.getChangePct(symbol, activity.lastCloseList[2]),
                    2
                )
                if (txt.isNotBlank() && txt != "--") {
                    activity.binding?.tabLayout?.getTabAt(2)?.setText(
                        activity.getString(R.string.str_kc) + " " + txt
                    )
                }
            }

            activity.selectedStocks[3].code -> {
                val txt = NumberFormatter.formatFixedAlt(
                    activity.getChangePct(
                        symbol,
                        activity.lastCloseList[3]
                    ), 2
                )
                if (txt.isNotBlank() && txt != "--") {
                    activity.binding?.tabLayout?.getTabAt(3)?.setText(
                        activity.getString(R.string.str_cyb) + " " + txt
                    )
                }
            }
        }
    }

    // Returns a fraction, not a percent. For example, price 3030 and last close 3000 give (3030 -
    // 3000) / 3000 = 0.01. NaN in either input gives NaN, and a zero price or zero close gives 0.0
    // instead of dividing.
    fun getChangePct(symbol: Symbol, lastClose: Double): Double {

        if (symbol.price.isNaN() || lastClose.isNaN()) {
            return Double.NaN
        }
        return if (lastClose == 0.0 || symbol.price == 0.0) 0.0 else (symbol.price - lastClose) / lastClose
    }

    // The scroll view is capped at the display rectangle's height, so the top-anchored panel never
    // grows taller than the screen.
    private fun adjustContentHeight(tabBinding: MarketTabBinding) {
        val contentHeight = ViewUtils.getDisplayRect(this).height()

        if (tabBinding.scrollView.height > contentHeight) {
            tabBinding.scrollView.setViewHeight(contentHeight)
        }
    }

    private fun onCloseClick(activity: DhBigMarketLiveActivity, view: View) {
        activity.finish()
    }

    private fun onBackClick(activity: DhBigMarketLiveActivity, view: View) {
        activity.finish()
    }

    private fun onBannerClick(activity: DhBigMarketLiveActivity, view: View) {
        val bundle = Bundle().apply {
            putInt("arg", 0)
        }

        // Opens BaseFragmentActivity with this page id and tab argument 0.
        BaseFragmentActivity.start(activity, 77000, bundle)
    }


    // Results count only when at least as many symbols arrive as were requested. Each previous
    // close is then stored in arrival order, with 0.0 for a null symbol or close, which makes
    // getChangePct return 0.0. Each symbol also updates its tab, and the push subscription starts.
    // A shorter list stores nothing and subscribes to nothing.
    private fun fetchLastClose(activity: DhBigMarketLiveActivity) {
        QuoteRequestApi().querySymbolsByList(
            activity.selectedStocks,
            object : DataListCallback<Symbol> {

                override fun onUpdateDataList(symbolList: MutableList<Symbol>, code: Int, msg: String) {
                    if (symbolList.size >= activity.selectedStocks.size) {
                        activity.lastCloseList.clear()
                        for (info in symbolList){
                            activity.lastCloseList.add(info?.lastClose ?: 0.0)
                            activity.updateSymbolTab(info)
                        }
                        // 拉取上一天收盘价成功，发起订阅
                        activity.subscribePush()
                    }
                }


                override fun onUpdateEmptyList(msg: String) {
                    // Passing null makes updateTabTitle return at once, so tab titles keep their
                    // text.
                    activity.updateSymbolTab(null)
                }


                override fun onUpdateError(code: Int, msg: String) {
                    activity.updateSymbolTab(null)
                }
            })
    }

    /**
     * 显示指定 Tab 的 Fragment
     */
    private fun showTabFragment(stock: BaseStock, stockLabel: SimpleStock, index: Int) {
        // 如果 fragment 不存在才执行添加逻辑
        if (fragmentMap[stockLabel] == null) {
            // The current fullScreenMode is captured in the arguments, so a fragment created later
            // starts in whatever mode the panel is in.
            val dayFragment = DhChartFragment().apply {
                setArguments(Bundle().apply {
                    putParcelable("object", stock)
                    putBoolean("isFS", fullScreenMode)
                })
            }

            supportFragmentManager.beginTransaction()
                .apply {
                    add(getTabContainerId(index), dayFragment)
                }
                .commit()

            fragmentMap[stockLabel] = dayFragment
            // A freshly added fragment gets no shown or hidden callbacks; only container
            // visibility is switched.
            updateTabVisibility(index, false)
        } else {
            // 设置全屏模式
            fragmentMap[stockList[index]]?.setFullScreen(fullScreenMode)
            updateTabVisibility(index, true)
        }
    }


    // Index 0 and any value outside 1 to 3 use the Shanghai container.
    private fun getTabContainerId(index: Int): Int =
        when (index) {
            1 -> R.id.empty_view_szcz
            2 -> R.id.empty_view_kc
            3 -> R.id.empty_view_cyb
            else -> R.id.empty_view_shzs
        }

    // Assumes child n of frameLayout is the container for tab n. For example, visibleIndex 1 makes
    // child 1 VISIBLE and the others GONE. When notify is true, the cached fragments are also told
    // whether they are shown or hidden.
    private fun updateTabVisibility(visibleIndex: Int, notify: Boolean) {
        binding?.let { tab ->
            for (index in 0 until (tab.frameLayout.childCount)) {
                tab.frameLayout.getChildAt(index)?.let {
                    if (notify) {
                        if (visibleIndex == index) {
                            fragmentMap[stockList[index]]?.onFragmentShown2()
                        } else {
                            fragmentMap[stockList[index]]?.onFragmentHidden2()
                        }
                    }
                    it.visibility =
                        if (visibleIndex == index) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private fun getStringArray(arrayId: Int): Array<String> {
        return resources.getStringArray(arrayId)
    }


    /**
     * 构建成交金额的增减额，以及增减百分比
     *
     * @param increment 成交金额增量
     * @param units     数值单位
     * @return 带颜色的文本
     */
    private fun buildIncrementText(
        increment: SymbolIncrement,
        units: Array<String>
    ): Spanned {
        // A missing incAmount becomes NaN and is left to formatDecimals to render.
        val amountText = NumberFormatter.formatDecimals(
            increment.incAmount ?: Double.NaN,
            2,
            false,
            units
        )
        val incRate = increment.incRate ?: Double.NaN
        val signedRate = NumberFormatter.formatFixedAlt(incRate, 2)
        // The minus sign is stripped; direction is shown by the span color and by the increase or
        // decrease label in textNinth.
        val rate = signedRate.replace("-", "")
        // For example, a five-character amount puts the comma at index 5, and the rate follows it.
        val spannable = SpannableString("$amountText,$rate")

        // The first span covers the amount and the comma, from 0 to amountText.length + 1, in the
        // default title color.
        spannable.setSpan(
            ForegroundColorSpan(
                ViewUtils.getAttrColor(
                    this,
                    R.attr.title_defText
                ),
            ),
            0,
            amountText.length + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The second span starts at the comma and runs to the end, colored by the sign of incRate
        // through getPriceColor, so the two spans overlap on the comma.
        spannable.setSpan(
            ForegroundColorSpan(
                ViewUtils2.getPriceColor(
                    this,
                    incRate
                ),
            ),
            amountText.length,
            spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }

    private fun loadTechIndexLib() {
        // Called from a worker thread in initViews, and only when TechIndexLibHelper reports the
        // library is not yet loaded.
        TechIndexLibHelper.load()
    }

}
