/*
 * Shows one pool as a sortable, paged list for the tab index it was created with, hosting a child
 * list fragment that calls back through its Interaction interface for sort, paging, refresh and
 * filter changes. Each request reads the date from the activity-scoped view model, fills in the
 * tab's default SortParams on first use, and asks the fragment-scoped view model for that tab's
 * data. The observed LiveData then pushes the result into the child list. loadingMore is set by
 * paging and cleared by every other request path. needRefresh marks filter or date changes so the
 * next show reloads from row 0.
 */
package com.cyvivio.app.main.market.block.ui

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
import unnamed.LimitUpListBinding
import unnamed.LimitUpQueueViewModel
import unnamed.setCommonChangeHeaderTitleListener

class LimitUpListFragment2 : BaseFragment(), DhLimitUpListFragment.Interaction {

    companion object {

        const val ARG_TWO = "arg_two"

        /**
         * The stored index decides which LiveData is observed, which default sort column is used
         * and which request method runs; a value outside 0–4 observes and requests nothing.
         */
        fun newInstance(tabIndex: Int): LimitUpListFragment2 {
            val fragment = LimitUpListFragment2()
            val args = Bundle()
            args.putInt(ARG_TWO, tabIndex)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Shared with the host activity so every page reads the same date; the lazy value is fixed on
     * first access, so if that happens while the fragment is not added it stays null and every
     * date-dependent step is skipped.
     */
    private val filterViewModel by lazy {
        if (isAdded) ViewModelProvider(requireActivity()).get(BigMarketLiveViewModel::class.java) else null
    }
    /**
     * Scoped to this fragment, so each page keeps its own results.
     */
    private val quoteViewModel by lazy { ViewModelProvider(this).get(LimitUpQueueViewModel::class.java) }
    /**
     * True only between onMore and the next result or request path; it picks the mode flag sent to
     * the list and how an empty result is shown.
     */
    private var loadingMore: Boolean = false
    private var binding: LimitUpListBinding? = null

    private var sortParams: SortParams? = null
    private var filterValue: String? = null
    private var filterList: List<String>? = null
    /**
     * Rows per request, and the minimum count a refresh through runnable asks for.
     */
    private var pageSize = 30
    private var tabType = 0
    private var listAdapter: DhLimitUpListFragment? = null

    override fun getLayoutId(): Int = R.layout.fragment_limit_up_list

    override fun onDestroy() {
        super.onDestroy()
        listAdapter?.onDestroy()
    }

    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        if (arguments != null) {
            tabType = arguments.getInt(ARG_TWO, 0)
        }
    }

    /**
     * A new sort always restarts at row 0 with one page and replaces any default set by request();
     * the refresh flag is not used.
     */
    override fun onSortChanged(isDesc: Boolean, sortKey: String, refresh: Boolean) {
        loadingMore = false
        sortParams = SortParams(sortKey, 0, pageSize, isDesc)
        request()
    }

    /**
     * Only stores the filter and forwards it to the list; no request is made here, so the host
     * runs runnable for the visible page and other pages reload when next shown.
     */
    override fun onFilterChanged(sortType: String?, blockFilterValue: List<String>?) {
        needRefresh = true
        filterValue = sortType
        filterList = blockFilterValue
        listAdapter?.setSortType(filterValue)
        listAdapter?.setBlockFilter(filterList)
    }

    /**
     * Each read builds a new Runnable that reloads the current row count from the start through
     * refreshPage.
     */
    override val runnable: Runnable get() {
        return Runnable { refreshPage(this) }
    }

    /**
     * Only the LiveData for this tab is observed, and each result clears needRefresh. Only tab 0
     * requests at once; the others wait for a show while stale, a refresh or a sort change.
     */
    override fun initData() {
        when (tabType) {
            0 -> quoteViewModel.auctionData.observe(this) {
                needRefresh = false
                updateList(it)
            }
            1 -> quoteViewModel.limUpFixedData.observe(this) {
                needRefresh = false
                updateList(it)
            }
            2 -> quoteViewModel.limUpBrokenData.observe(this) {
                needRefresh = false
                updateList(it)
            }
            3 -> quoteViewModel.limDownFixedData.observe(this) {
                needRefresh = false
                updateList(it)
            }
            4 -> quoteViewModel.limDownBrokenData.observe(this) {
                needRefresh = false
                updateList(it)
            }
        }
        // A date change marks the page stale and hands the text to the list as its filter key; the
        // reload itself happens later.
        filterViewModel?.dateText?.observe(this) { onSearchKeyword(it!!) }
        if (tabType == 0) {
            request()
        }
    }

    override fun initViews(root: View?) {
        val rootView = root ?: requireView()
        binding = LimitUpListBinding.bind(rootView)

        // Any tab value other than 1–4 falls back to the auction name.
        val tabName = when (tabType) {
            1 -> "LiM_UP_FIXED"
            2 -> "LiM_UP_BROKEN"
            3 -> "LiM_DOWN_FIXED"
            4 -> "LiM_DOWN_BROKEN"
            else -> "LiM_UP_AUCTION"
        }

        listAdapter = DhLimitUpListFragment.newInstance(tabName, pageSize)

        binding?.headerLayout?.let { header ->
            listAdapter?.setCommonChangeHeaderTitleListener(header, 0, header.top) { _, _ -> }
        }

        val tx = childFragmentManager.beginTransaction()
        tx.add(R.id.list_fragment, listAdapter!!)
        tx.commit()
    }

    override fun onListRefresh() {
        onRefresh()
    }

    /**
     * Keeps the current sort and only moves the window. If no sort is set yet, both assignments do
     * nothing and request() builds the default from row 0.
     */
    override fun onMore(begin: Int) {
        loadingMore = true
        sortParams?.begin = begin
        sortParams?.count = pageSize
        request()
    }

    /**
     * Clearing sortParams makes request() use the tab's default sort and reset the list's sort
     * indicator; the live chart is reloaded only when a date is set.
     */
    override fun onRefresh() {
        super.onRefresh()
        loadingMore = false
        sortParams = null
        val dateText = filterViewModel?.dateText?.value

        if (dateText != null) {
            filterViewModel?.loadLiveChart(dateText, false)
        }
        request()
    }

    override fun request() {
        // Without a date nothing is requested. Each branch builds a default sort only when none
        // exists, and tells the list to mark that column; for tab 1 this gives the key for code
        // 29, begin 0, count 30, last flag true.
        val dateText = filterViewModel?.dateText?.value ?: return
        when (tabType) {
            0 -> {
                if (sortParams == null) {
                    sortParams = SortParams(QuoteFieldUtils.columnKeyByCode(50), 0, pageSize, true)
                    listAdapter?.refreshSortOrder(50, false)
                }
                quoteViewModel.requestAuction(dateText, sortParams!!, filterValue, filterList)
            }
            1 -> {
                if (sortParams == null) {
                    sortParams = SortParams(QuoteFieldUtils.columnKeyByCode(29), 0, pageSize, true)
                    listAdapter?.refreshSortOrder(29, false)
                }
                quoteViewModel.requestLimUpFixed(dateText, sortParams!!, filterValue, filterList)
            }
            2 -> {
                if (sortParams == null) {
                    sortParams = SortParams(QuoteFieldUtils.columnKeyByCode(31), 0, pageSize, true)
                    listAdapter?.refreshSortOrder(31, false)
                }
                quoteViewModel.requestLimUpBroken(dateText, sortParams!!, filterValue, filterList)
            }
            3 -> {
                if (sortParams == null) {
                    sortParams = SortParams(QuoteFieldUtils.columnKeyByCode(32), 0, pageSize, true)
                    listAdapter?.refreshSortOrder(32, false)
                }
                quoteViewModel.requestLimDownFixed(dateText, sortParams!!, filterValue, filterList)
            }
            4 -> {
                if (sortParams == null) {
                    sortParams = SortParams(QuoteFieldUtils.columnKeyByCode(49), 0, pageSize, true)
                    listAdapter?.refreshSortOrder(49, false)
                }
                quoteViewModel.requestLimDownBroken(dateText, sortParams!!, filterValue, filterList)
            }
        }
    }

    /**
     * Reloads only when shown while stale; begin returns to 0 but count and sort are kept, so the
     * list restarts at the first row in its current order.
     */
    override fun onFragmentShownChanged(isShown: Boolean) {
        super.onFragmentShownChanged(isShown)
        if (isShown && needRefresh) {
            loadingMore = false
            sortParams?.begin = 0
            request()
        }
    }

    /**
     * Starts true so a page other than tab 0 loads the first time it is shown.
     */
    private var needRefresh = true

    private fun onSearchKeyword(keyword: String) {
        listAdapter?.setFilterKey(keyword)
        needRefresh = true
    }

    /**
     * The update is posted through post2 rather than applied inside the observer callback.
     */
    private fun updateList(queue: LimitUpQueue?) {
        post2 { _updateList(queue, this) }
    }

    /**
     * Empty result while paging sends an empty list with mode 1; otherwise the list shows its
     * empty state, and the no-data text appears with the call-auction message only when
     * preCallAuction is set, the title bar being hidden when it is not.
     */
    private fun _updateList(queue: LimitUpQueue?, fragment: LimitUpListFragment2) {
        if (queue == null || queue.dataList.isNullOrEmpty()) {
            if (fragment.loadingMore) {
                fragment.listAdapter?.onUpdateDataList(arrayListOf(), 1, "")
                fragment.listAdapter?.releaseTitleBar()
            } else {
                fragment.listAdapter?.onUpdateEmptyList("")
                fragment.binding?.apply {
                    val daoAuction = MarketSyncManager.getInstance().preCallAuction
                    if (daoAuction) {
                        tvUpLimitNoData.text = fragment.getString(R.string.limit_up_call_auction)
                    } else {
                        fragment.listAdapter?.hideTitleBar()
                    }
                    tvUpLimitNoData.visibility = if (daoAuction) View.VISIBLE else View.GONE
                }


            }
        } else {

            // Non-empty data is sent with mode 1 while paging and 0 otherwise.
            fragment.listAdapter?.onUpdateDataList(queue.dataList.toMutableList(),
                if (fragment.loadingMore) 1
                else 0, "")
            fragment.listAdapter?.releaseTitleBar()

            fragment.binding?.apply {
                tvUpLimitNoData.visibility = View.GONE
            }
        }
    }

    /**
     * Re-requests as many rows as the list holds, from row 0: with 75 rows shown and pageSize 30,
     * count becomes 75; with 12 rows it becomes 30. With no sort set only request() runs, using
     * the default page.
     */
    private fun refreshPage(fragment: LimitUpListFragment2) {
        fragment.sortParams?.begin = 0
        val adapterCount = fragment.listAdapter?.adapterCount ?: 0
        fragment.sortParams?.count = if (adapterCount < fragment.pageSize) fragment.pageSize else adapterCount

        fragment.loadingMore = false
        fragment.request()
    }
}
