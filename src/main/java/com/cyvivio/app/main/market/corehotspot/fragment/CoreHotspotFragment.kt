/*
 * Shows a day's list of hot blocks, with a stock list for the selected block, plus sort tabs and a
 * sort-direction toggle. Block data comes from CoreHotspotViewModel.fetchBlocks, is observed in
 * initData and is passed to the block list child fragment by onDataChanged. Tapping a block stores
 * it as coreHotspotBean, and request() pushes its market, code and id into the stock list adapter.
 * A loading flag read by isLoading and set by setLoading stops loadData from starting a second
 * fetch until data arrives. The timer Runnable only reloads while the shown date equals title.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.cyvivio.app.R
import com.cyvivio.app.base.PlaceholderFragment
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.entity.ViewItem
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.corehotspot.entity.CoreHotspotBean
import com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment
import com.cyvivio.app.main.stats.UserBehaviorType
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import net.valvarex.quote.sdk.entity.Quotation
import unnamed.CoreHotspotViewModel
import unnamed.DateTimeUtils
import unnamed.HotspotComponentStockFragment
import unnamed.ScrollTabLayoutBinding
import unnamed.ViewModelFactory

class CoreHotspotFragment : BaseSelectionFragment<Quotation>() {
    //arg--传递对象
    private var coreHotspotBean: CoreHotspotBean? = null

    //板块
    private var blockFragment: CoreHotspotBlockListFragment? = null

    //是否由定时任务触发加载
    private var autoLoaded = false
    private val viewModel by viewModels<CoreHotspotViewModel>(ownerProducer = { this }, factoryProducer = { ViewModelFactory() })
    private var binding: ScrollTabLayoutBinding? = null
    /**
     * Sort state shared by tab clicks, the direction toggle and every loadData call; it starts on
     * the column for code 70.
     */
    private var sortParams = SortParams(QuoteFieldUtils.columnKeyByCode(70))

    override fun readArguments(bundle: Bundle?) {
        bundle?.let {
            coreHotspotBean = it.getParcelable(ARG_ONE)
        }
    }

    override fun createAdapter(): AbsStockQuoteFragment<Quotation> {
        // Without a bean, the id falls back to 0 and the code to empty.
        val blockId = coreHotspotBean?.blockId ?: 0
        val blockCode = coreHotspotBean?.blockCode ?: ""
        val blockMarket = coreHotspotBean?.blockId ?: 0
        return HotspotComponentStockFragment.newInstance(blockId, blockCode, blockMarket, true)
    }

    override fun getStatsValue(): String {
        // Turns the yyyyMMdd date into yyyy/MM/dd; a null date is passed as empty input.
        return DateTimeUtils.formatDate(date ?: "", "yyyyMMdd", "yyyy/MM/dd")
    }

    override fun getBehaviorType(): UserBehaviorType {
        return UserBehaviorType.CORE_HOTSPOT_BEHAVIOR
    }

    /**
     * Each read builds a new Runnable that calls autoRefresh.
     */
    override val runnable: Runnable get() {
        return Runnable { autoRefresh() }
    }

    override fun initData() {
        // title defaults to the current day as yyyyMMdd, so the date == title checks in
        // autoRefresh and onUrlChange can pick out that day.
        if (title == null) {
            title = DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "yyyyMMdd")
        }
        // The observer is tied to this fragment's lifecycle, and each emitted list goes to
        // onDataChanged.
        viewModel?.coreHotspotBeans?.observe(this) {
            onDataChanged(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding must be set before initSortTabs, which reads scrollTabView and titleView from
        // it.
        binding = ScrollTabLayoutBinding.bind(view ?: requireView())
        showBlockFragment()
        initSortTabs()
    }

    override fun onUrlChange(date: String) {
        reloadList()
        super.onUrlChange(date)
        try {
            // Passes whether the new date is the title day; an IllegalStateException is only
            // printed, so the fetch below still runs.
            viewModel?.clearPlaceholder(date == title)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        loadData(date)
        // Marked after the fetch starts (loadData skips while loading); the data clears it.
        setLoading(true)
    }

    override fun onRefresh() {
        refreshAll()
        loadData(date ?: "")
        request()
    }

    /**
     * Copies the selected block into the stock list adapter and restarts paging at 0. Without a
     * bean, market is -1, code is empty and category is "0". Does nothing if the adapter is not a
     * HotspotComponentStockFragment.
     */
    fun request() {
        (adapter as? HotspotComponentStockFragment)?.run {
            refreshList()
            this.setMarketType(coreHotspotBean?.blockMarket ?: -1)
            this.stockCode = coreHotspotBean?.blockCode ?: ""
            this.setCategory(coreHotspotBean?.blockId?.toString() ?: "0")
            this.sortParams?.begin = 0
            this.request()
        }
    }

    override fun onFragmentShownChanged(resumed: Boolean) {
        super.onFragmentShownChanged(resumed)
        if (resumed) {
            blockFragment?.onFragmentShown2()
            adapter?.dispatchShow()
        }
    }

    override fun onFragmentVisibilityChanged(resumed: Boolean) {
        super.onFragmentVisibilityChanged(resumed)
        if (resumed) {
            blockFragment?.onFragmentHidden2()
            adapter?.dispatchHide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the binding is not kept after the view is destroyed.
        binding = null
    }


    private fun reloadList() {
        adapter?.resetTitleBar()
    }

    private fun refreshAll() {
        blockFragment?.showLoading()
        reloadList()
    }

    private fun loadData(tradeDay: String) {
        // Returns early while a fetch is marked loading, so tab taps during a fetch are dropped,
        // not queued.
        if (isLoading()) return
        // Asks for up to 1000 blocks for the trade day; a null sort field is sent as empty.
        viewModel?.fetchBlocks(tradeDay, sortParams.sort_field ?: "", 1000, sortParams.desc)
    }


    private fun autoRefresh() {
        // Fetches only when no data is loaded and the shown day is the title day, so other days
        // are not polled.
        if (!isDataLoaded && date == title) {
            autoLoaded = true
            loadData(date ?: "")
        }
    }

    private fun showBlockFragment() {
        // Falls back to -1 when no bean was passed.
        val blockId = coreHotspotBean?.blockId ?: -1
        blockFragment = CoreHotspotBlockListFragment.newInstance(blockId, true)?.apply {
            // After selecting the row, the tapped block becomes current and request() reloads its
            // stocks.
            setItemClickListener { _, item, position ->
                selectPositionSafely(position)
                coreHotspotBean = item
                request()
            }
        }?.apply {
            // Opens the detail screen over every block in the list, starting at the tapped
            // position; a null market or code becomes 0 or "".
            setListListener { _, dataSet, position ->
                StockDetailActivity.start(context, Bundle(), dataSet.map { BaseStock(it.blockMarket ?: 0, it.blockCode ?: "") }, position, "")
            }
        }
        childFragmentManager.beginTransaction().apply {
            // A PlaceholderFragment fills the container if newInstance returned null.
            replace(R.id.content_block, blockFragment ?: PlaceholderFragment())
        }.commit()
    }

    private fun onDataChanged(it: List<CoreHotspotBean>) {
        swipeRefresh?.isRefreshing = false
        blockFragment?.updateList(it, !isDataLoaded)
        isDataLoaded = false
        // Clears the flag set in onUrlChange so later loadData calls can run.
        setLoading(false)
    }

    private fun initSortTabs() {
        val originTabs = mutableListOf<ViewItem>()
        var index = 0
        // Only the first tab starts selected; index counts positions in the string array.
        requireContext().resources.getStringArray(R.array.core_hotspot_sort_tab).forEach { s ->
            originTabs.add(ViewItem.createItem(s, s, index == 0))
            index++
        }
        binding?.scrollTabView?.also {
            // Tab position picks the sort column: 1, 2 and 3 map to codes 59, 60 and 56, any other
            // position to 70. The list is then fetched again with that column.
            it.setTabs(originTabs) { _, item, position ->
                sortParams.sort_field = when (position) {
                    1 -> QuoteFieldUtils.columnKeyByCode(59)
                    2 -> QuoteFieldUtils.columnKeyByCode(60)
                    3 -> QuoteFieldUtils.columnKeyByCode(56)
                    else -> QuoteFieldUtils.columnKeyByCode(70)
                }
                loadData(date ?: "")
            }
        }?.setUseTypeface(true)
        binding?.titleView?.run {
            isSelected = true
            setOnClickListener {
                autoLoaded = false
                // Each tap flips the sort direction, mirrors it in the view's selected state, then
                // fetches again.
                sortParams.desc = !sortParams.desc
                it.isSelected = sortParams.desc
                loadData(date ?: "")
            }
        }
    }

    companion object {
        /**
         * The bean travels as a Parcelable argument under ARG_ONE and is read back in
         * readArguments.
         */
        fun newInstance(bean: CoreHotspotBean?) = CoreHotspotFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_ONE, bean)
            }
        }

        private const val ARG_ONE = "arg_one"
    }

    override fun getFragmentContainerId(): Int {
        return R.id.content_selection
    }

    override fun getPermission(): String {
        return "sy_hxfk"
    }

    /**
     * fg_stock_hot has content_selection for the base selection view, content_list for the stock
     * adapter and content_block for the block list.
     */
    override fun getAdapterContainerId(): Int {
        return R.id.content_list
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_stock_hot
    }

    override val intervalTime: Long get() {
        return 10000
    }

    override fun getIsAfterHoursFun(): Boolean {
        return true
    }

    override val startTime: Long get() {
        return 10000
    }
}
