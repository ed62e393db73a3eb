/*
 * Shows one or two DhLimitUpListFragment children filled from LimitUpQueueViewModel LiveData, with
 * the layout chosen by a page type from 1 to 5. Page type 1 has a single list; types 2 to 5 add a
 * second list whose title shows a day number and a row count. The date comes from
 * BigMarketLiveViewModel, which is shared with the parent fragment. A date or filter change only
 * resets state and sets needsReload, and the fetch happens when the fragment is next shown. The
 * fetch goes through request and requestData, and each LiveData result clears needsReload and
 * binds either rows or an empty state.
 */
package com.cyvivio.app.main.market.block.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.main.api.entity.LimitUpQueue
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.quotation.MarketSyncManager
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import unnamed.BigMarketLiveViewModel
import unnamed.LimitUpLayoutBinding
import unnamed.LimitUpQueueViewModel
import unnamed.highlightParentheses

/**
 * Receives sort, filter, refresh and paging callbacks from the child list fragments through
 * DhLimitUpListFragment.Interaction.
 */
class LimitUpFragment : BaseFragment(), DhLimitUpListFragment.Interaction {

    /**
     * Sort for the main list. onSortChanged replaces it, while onDateChanged and onRefresh reset
     * it to column code 1 with rank false.
     */
    private var sortParams: SortParams? = null
    /**
     * Sort for the second list, used only by the requestPrevBroken calls. A date change or refresh
     * resets it to a null column key.
     */
    private var lastNightSortParams: SortParams? = null
    /**
     * Set only by onFilterChanged and passed unchanged into every request; it stays null until
     * then.
     */
    private var keyword: String? = null
    private var filterTags: List<String>? = null
    private var binding: LimitUpLayoutBinding? = null
    private var listFragment: DhLimitUpListFragment? = null
    /**
     * Stays null on page type 1, so every safe call on it does nothing there.
     */
    private var lastNightListFragment: DhLimitUpListFragment? = null
    /**
     * Scoped to the parent fragment so that sibling pages share one dateText.
     * requireParentFragment throws if this fragment has no parent fragment.
     */
    private val limitUpViewModel by lazy {
        ViewModelProvider(requireParentFragment())[BigMarketLiveViewModel::class.java]
    }
    /**
     * Scoped to this fragment, so each page instance has its own queue LiveData.
     */
    private val queueViewModel by lazy {
        ViewModelProvider(this)[LimitUpQueueViewModel::class.java]
    }
    /**
     * Starts true so the first show loads data. Date and filter changes set it again, and any
     * queue result clears it. Only onFragmentShownChanged reads it.
     */
    private var needsReload = true
    private var pageType = 1

    companion object {
        /**
         * Stores the page type under "arg_one", the same key that readArguments reads back.
         */
        fun newInstance(pageType: Int): LimitUpFragment {
            return LimitUpFragment().apply {
                val args = Bundle().apply {
                    putInt("arg_one", pageType)
                }
                arguments = args
            }
        }
    }

    override fun onMore(begin: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        if (arguments != null) {
            // A missing key falls back to 1, which means the single-list layout.
            pageType = arguments.getInt("arg_one", 1)
        }
    }

    /**
     * When no date is known yet, the whole call is dropped and the new sort is not even stored.
     * Example: lastNight=true on page type 3 stores lastNightSortParams and calls
     * requestPrevBroken2 alone; page type 1 always calls requestLimUp1.
     */
    override fun onSortChanged(rank: Boolean, sortId: String, lastNight: Boolean) {
        limitUpViewModel.dateText.value?.let { date ->
            if (lastNight) {
                lastNightSortParams = SortParams(sortId, 0, 0x7FFFFFFF, rank)
            } else {
                sortParams = SortParams(sortId, 0, 0x7FFFFFFF, rank)
            }
            requestData(date, lastNight)
        }
    }

    /**
     * Nothing is requested here. The new keyword and tags wait for the next request, and
     * needsReload makes the next shown event fetch. The keyword goes to setSortType as it stands.
     */
    override fun onFilterChanged(keyword: String?, filter: List<String>?) {
        needsReload = true
        this.keyword = keyword
        this.filterTags = filter
        listFragment?.setSortType(keyword)
        listFragment?.setBlockFilter(filter)
        lastNightListFragment?.setSortType(keyword)
        lastNightListFragment?.setBlockFilter(filter)
    }

    override val runnable: Runnable get() {
        return Runnable {
            refreshCurrentDate()
        }
    }

    /**
     * Page type 1 is skipped. The other types request both lists for the current date, and nothing
     * happens while dateText is null.
     */
    private fun refreshCurrentDate() {
        if (pageType != 1) {
            limitUpViewModel.dateText.value?.let { requestData(it) }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Each page type observes its own pair of LiveData streams: the limUp stream feeds the
        // main list and the prevBroken stream feeds the second list. Page type 1 observes one
        // stream only.
        when (pageType) {
            1 -> {
                queueViewModel.limUp1Data.observe(this) { 
                    onQueueLoaded(it) 
                }
            }
            2 -> {
                queueViewModel.limUp2Data.observe(this) { 
                    onLastNightQueueLoaded(it) 
                }
                queueViewModel.prevBroken1Data.observe(this) { 
                    onDay1QueueLoaded(it) 
                }
            }
            3 -> {
                queueViewModel.limUp3Data.observe(this) { 
                    onDay2QueueLoaded(it) 
                }
                queueViewModel.prevBroken2Data.observe(this) { 
                    onDay2CountLoaded(it) 
                }
            }
            4 -> {
                queueViewModel.limUp4Data.observe(this) { 
                    onDay3QueueLoaded(it) 
                }
                queueViewModel.prevBroken3Data.observe(this) { 
                    onDay3CountLoaded(it) 
                }
            }
            5 -> {
                queueViewModel.limUpTopData.observe(this) { 
                    onDay5QueueLoaded(it) 
                }
                queueViewModel.prevBroken4Data.observe(this) { 
                    onDay4CountLoaded(it) 
                }
            }
        }
        // The !! assertion means a null date posted to dateText throws instead of being ignored.
        limitUpViewModel.dateText.observe(this) { date -> onDateChanged(date!!) }
    }

    /**
     * All the callbacks below clear needsReload first, so showing the page again does not repeat
     * the fetch. Those that call postListUpdate fill the main list, and those that call
     * postDayUpdate fill the second list.
     */
    private fun onQueueLoaded(data: LimitUpQueue?) {
        needsReload = false
        postListUpdate(data)
    }

    private fun onLastNightQueueLoaded(data: LimitUpQueue?) {
        needsReload = false
        postListUpdate(data)
    }

    /**
     * Despite its name, this fills the second list with day number 1.
     */
    private fun onDay1QueueLoaded(data: LimitUpQueue?) {
        needsReload = false
        postDayUpdate(1, data)
    }

    private fun onDay2QueueLoaded(data: LimitUpQueue?) {
        needsReload = false
        postListUpdate(data)
    }

    private fun onDay2CountLoaded(data: LimitUpQueue?) {
        needsReload = false
        postDayUpdate(2, data)
    }

    private fun onDay3QueueLoaded(data: LimitUpQueue?) {
        needsReload = false
        postListUpdate(data)
    }

    private fun onDay3CountLoaded(data: LimitUpQueue?) {
        needsReload = false
        postDayUpdate(3, data)
    }

    private fun onDay5QueueLoaded(data: LimitUpQueue?) {
        needsReload = false
        postListUpdate(data)
    }

    private fun onDay4CountLoaded(data: LimitUpQueue?) {
        needsReload = false
        postDayUpdate(4, data)
    }

    override fun initViews(view: View?) {
        // A null view argument falls back to requireView, which throws if the view is not created.
        binding = LimitUpLayoutBinding.bind(view ?: requireView())
        if (pageType == 1) {
            initSingleList()
        } else {
            initTwoLists()
        }
    }

    private fun initSingleList() {
        binding?.lastNightLayout?.visibility = View.GONE
        (childFragmentManager.findFragmentById(R.id.fl_item_parent) as? DhLimitUpListFragment)?.let {
            listFragment = it
            return
        }
        val fragment = DhLimitUpListFragment.newNormalFragment(15)
        listFragment = fragment
        childFragmentManager.beginTransaction().add(R.id.fl_item_parent, fragment).commit()
    }

    private fun initTwoLists() {
        binding?.lastNightLayout?.visibility = View.VISIBLE
        val existingMain = childFragmentManager.findFragmentById(R.id.fl_item_parent) as? DhLimitUpListFragment
        val existingLastNight = childFragmentManager.findFragmentById(R.id.no_trade_item_parent) as? DhLimitUpListFragment
        // The existing children are reused only when both are found; otherwise two new ones are
        // created.
        if (existingMain != null && existingLastNight != null) {
            listFragment = existingMain
            lastNightListFragment = existingLastNight
            return
        }
        // Page type 5 builds its lists with the TOP tags, and the other types use the plain tags.
        if (pageType == 5) {
            listFragment = DhLimitUpListFragment.newInstance("LiM_UP_TOP", 0x7FFFFFFF)
            lastNightListFragment = DhLimitUpListFragment.newInstance("LiM_UP_LAST_NIGHT_TOP", 0x7FFFFFFF)
        } else {
            listFragment = DhLimitUpListFragment.newInstance("LiM_UP", 0x7FFFFFFF)
            lastNightListFragment = DhLimitUpListFragment.newInstance("LiM_UP_LAST_NIGHT", 0x7FFFFFFF)
        }
        // Both children are added in one transaction, so they attach together.
        childFragmentManager.beginTransaction()
            .add(R.id.fl_item_parent, listFragment!!)
            .add(R.id.no_trade_item_parent, lastNightListFragment!!)
            .commit()
    }

    /**
     * Resets both sorts and gives the new date to both lists as their filter key, but fetches
     * nothing. The reload waits for the next shown event through needsReload.
     */
    private fun onDateChanged(date: String) {
        val columnKey = QuoteFieldUtils.columnKeyByCode(1)
        sortParams = SortParams(columnKey, 0, 0x7FFFFFFF, false)
        // Only the main list's sort indicator is reset; the second list keeps its own.
        listFragment?.refreshSortOrder(1, false)
        lastNightSortParams = SortParams(null, 0, 0x7FFFFFFF, false)
        listFragment?.setFilterKey(date)
        lastNightListFragment?.setFilterKey(date)
        needsReload = true
    }

    private fun postListUpdate(data: LimitUpQueue?) {
        post2 { bindListUpdate(data) }
    }

    private fun bindListUpdate(data: LimitUpQueue?) {
        // A null queue and an empty or null dataList both go to the empty branch.
        if (data != null && !data.dataList.isNullOrEmpty()) {
            listFragment?.onUpdateDataList(data.dataList, 0, "")
            listFragment?.releaseTitleBar()
            binding?.tvUpLimitNoData?.visibility = View.GONE
        } else {
            listFragment?.onUpdateEmptyList("")
            // The pre-call-auction flag decides the empty state. When it is true, the title bar
            // comes back and the no-data text shows; otherwise the title bar is hidden and the
            // text stays hidden.
            val isPreCallAuction = MarketSyncManager.getInstance().preCallAuction
            // These title bar calls sit inside binding?.let, so they are skipped while binding is
            // null.
            binding?.let {
                if (isPreCallAuction) {
                    listFragment?.resumeTitleBar()
                } else {
                    listFragment?.hideTitleBar()
                }
                it.tvUpLimitNoData.visibility = if (isPreCallAuction) View.VISIBLE else View.GONE
            }
        }
    }

    private fun postDayUpdate(daysAgo: Int, data: LimitUpQueue?) {
        post2 { bindDayTitle(data, daysAgo) }
    }

    /**
     * Mirrors bindListUpdate for the second list, and also shows tvNotMore only when there are
     * rows. It writes the title as a formatted string with the day number and the row count.
     */
    private fun bindDayTitle(data: LimitUpQueue?, daysAgo: Int) {
        val text: String
        if (data != null && !data.dataList.isNullOrEmpty()) {
            lastNightListFragment?.onUpdateDataList(data.dataList, 0, "")
            lastNightListFragment?.releaseTitleBar()
            binding?.tvNotUpLimitNoData?.visibility = View.GONE
            binding?.tvNotMore?.visibility = View.VISIBLE
            // Example: page type 3 with 12 rows formats HQ_0x0030003187 with arguments 2 and 12.
            // Page type 5 uses HQ_0x0030003188 instead.
            text = if (pageType == 5) {
                getString(R.string.HQ_0x0030003188, daysAgo, data.dataList.size)
            } else {
                getString(R.string.HQ_0x0030003187, daysAgo, data.dataList.size)
            }
        } else {
            lastNightListFragment?.onUpdateEmptyList("")
            val isPreCallAuction = MarketSyncManager.getInstance().preCallAuction
            binding?.let {
                if (isPreCallAuction) {
                    lastNightListFragment?.resumeTitleBar()
                } else {
                    lastNightListFragment?.hideTitleBar()
                }
                it.tvNotUpLimitNoData.visibility = if (isPreCallAuction) View.VISIBLE else View.GONE
                it.tvNotMore.visibility = View.GONE
            }
            // On the empty branch the count argument is 0, so the title still shows the day
            // number.
            text = if (pageType == 5) {
                getString(R.string.HQ_0x0030003188, daysAgo, 0)
            } else {
                getString(R.string.HQ_0x0030003187, daysAgo, 0)
            }
        }
        binding?.tvUpLimitLastNight?.text = text
        // Applied after the text is set, so that it works on the final string.
        binding?.tvUpLimitLastNight?.highlightParentheses()
    }

    override fun onListRefresh() {
        onRefresh()
    }

    /**
     * Resets both sorts as onDateChanged does, then fetches both lists right away. Without a date,
     * the sorts stay as they were and nothing is requested.
     */
    override fun onRefresh() {
        super.onRefresh()
        limitUpViewModel.dateText.value?.let { date ->
            val columnKey = QuoteFieldUtils.columnKeyByCode(1)
            sortParams = SortParams(columnKey, 0, 0x7FFFFFFF, false)
            listFragment?.refreshSortOrder(1, false)
            lastNightSortParams = SortParams(null, 0, 0x7FFFFFFF, false)
            requestData(date)
        }
    }

    override fun request() {
        // While the fragment is not resumed nothing is sent and needsReload stays as it was, so a
        // later shown event tries again.
        if (!isResumed) return
        // isOnlyFirst is used only by page type 1's requestLimUp1.
        limitUpViewModel.dateText.value?.let { requestData(it, isOnlyFirst = true) }
    }

    // sortNoTradingDays: null requests both lists, false only the main list, true only the last-night list
    private fun requestData(date: String, sortNoTradingDays: Boolean? = null, isOnlyFirst: Boolean = false) {
        // Page type 1 ignores sortNoTradingDays. Page types outside 1 to 5 request nothing.
        when (pageType) {
            1 -> {
                queueViewModel.requestLimUp1(date, sortParams, isOnlyFirst, keyword, filterTags)
            }
            2 -> {
                if (sortNoTradingDays == null) {
                    queueViewModel.requestLimUp2(date, sortParams, keyword, filterTags)
                    queueViewModel.requestPrevBroken1(date, lastNightSortParams, keyword, filterTags)
                } else if (!sortNoTradingDays) {
                    queueViewModel.requestLimUp2(date, sortParams, keyword, filterTags)
                } else if (sortNoTradingDays) {
                    queueViewModel.requestPrevBroken1(date, lastNightSortParams, keyword, filterTags)
                }
            }
            3 -> {
                if (sortNoTradingDays == null) {
                    queueViewModel.requestLimUp3(date, sortParams, keyword, filterTags)
                    queueViewModel.requestPrevBroken2(date, lastNightSortParams, keyword, filterTags)
                } else if (!sortNoTradingDays) {
                    queueViewModel.requestLimUp3(date, sortParams, keyword, filterTags)
                } else if (sortNoTradingDays) {
                    queueViewModel.requestPrevBroken2(date, lastNightSortParams, keyword, filterTags)
                }
            }
            4 -> {
                if (sortNoTradingDays == null) {
                    queueViewModel.requestLimUp4(date, sortParams, keyword, filterTags)
                    queueViewModel.requestPrevBroken3(date, lastNightSortParams, keyword, filterTags)
                } else if (!sortNoTradingDays) {
                    queueViewModel.requestLimUp4(date, sortParams, keyword, filterTags)
                } else if (sortNoTradingDays) {
                    queueViewModel.requestPrevBroken3(date, lastNightSortParams, keyword, filterTags)
                }
            }
            5 -> {
                if (sortNoTradingDays == null) {
                    queueViewModel.requestLimUpTop(date, sortParams, keyword, filterTags)
                    queueViewModel.requestPrevBroken4(date, lastNightSortParams, keyword, filterTags)
                } else if (!sortNoTradingDays) {
                    queueViewModel.requestLimUpTop(date, sortParams, keyword, filterTags)
                } else if (sortNoTradingDays) {
                    queueViewModel.requestPrevBroken4(date, lastNightSortParams, keyword, filterTags)
                }
            }
        }
    }

    override fun onFragmentShownChanged(visible: Boolean) {
        super.onFragmentShownChanged(visible)
        // Only a shown event with needsReload set fetches. Once any result has arrived, hiding and
        // showing the page again does not repeat the request until a date or filter change.
        if (visible && needsReload) {
            request()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.limit_up_layout
    }

    override val intervalTime: Long get() {
        return 3000L
    }

    override val startTime: Long get() {
        return 3000L
    }
}
