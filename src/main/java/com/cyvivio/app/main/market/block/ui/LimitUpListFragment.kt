/*
 * Shows the limit-up queue for the date held by the parent fragment's BigMarketLiveViewModel, with
 * a DhLimitUpListFragment child that draws the rows and reports sort, filter, refresh and scroll
 * events back through the Interaction and ScrollListener interfaces. Every request goes through
 * loadData to LimitUpQueueViewModel.requestLimUp1, carrying the current sortParams and filter
 * selection. Results arrive on limUp1Data and are posted to updateQueue, which switches between
 * the empty state and the row list. needReload ties these together: a date or filter change sets
 * it, a delivered result clears it, and onFragmentShownChanged reloads only while it is set.
 */
package com.cyvivio.app.main.market.block.ui

import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.main.api.entity.LimitUpQueue
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.quotation.MarketSyncManager
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import net.valvarex.quote.list.QuoteListView
import unnamed.BigMarketLiveViewModel
import unnamed.LimitUpHeaderBinding
import unnamed.LimitUpQueueViewModel
import unnamed.setCommonChangeHeaderTitleListener

class LimitUpListFragment : BaseFragment(), DhLimitUpListFragment.Interaction,
    QuoteListView.ScrollListener {
    private var binding: LimitUpHeaderBinding? = null

    private var contentFragment: DhLimitUpListFragment? = null
    private var headerLayout: LinearLayout? = null

    /**
     * Taken from the parent fragment's scope so the date is shared with it; requireParentFragment
     * throws IllegalStateException when there is no parent, and then this is null and every
     * date-driven path does nothing.
     */
    private val parentViewModel: BigMarketLiveViewModel? by lazy {
        try {
            ViewModelProvider(this.requireParentFragment()).get(BigMarketLiveViewModel::class.java)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            null
        }
    }
    /**
     * Null when ViewModelProvider throws IllegalStateException; then initData observes nothing and
     * loadData requests nothing.
     */
    private val viewModel: LimitUpQueueViewModel? by lazy {
        try {
            ViewModelProvider(this).get(LimitUpQueueViewModel::class.java)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            null
        }
    }
    /**
     * Default sort on the column key for code 1, with count Int.MAX_VALUE so the whole queue comes
     * in one request; the date observer and onRefresh reset to this same value.
     */
    private var sortParams: SortParams = SortParams(QuoteFieldUtils.columnKeyByCode(1), count = Int.MAX_VALUE)
    private var selectedDate: String? = null
    private var selectedCodes: List<String>? = null
    private var needReload: Boolean = true

    private var scrollListener: QuoteListView.ScrollListener? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_hs_block_limit_up
    }

    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        bundle?.getInt("arg_one", 1)
    }

    override fun initData() {
        viewModel?.limUp1Data?.observe(this) { info ->
            needReload = false //已经更新过，不用再自动刷新
            updateQueue(info)
        }
        parentViewModel?.dateText?.observe(this) { date ->
            sortParams = SortParams(QuoteFieldUtils.columnKeyByCode(1), count = Int.MAX_VALUE)
            contentFragment?.refreshSortOrder(1, false)
            contentFragment?.setFilterKey(date!!)
            needReload = true
        }
        // Initial load with the loading indicator; request falls back to the date "0" when the
        // parent has no date yet.
        request()
    }

    override fun initViews(v: View?) {
        binding = LimitUpHeaderBinding.bind(v ?: requireView())
        initList(v)
    }

    private fun initList(v: View?) {
        // The child is added to R.id.container and given this as its listener, so its sort,
        // filter, refresh and paging callbacks come back to the overrides below.
        contentFragment = DhLimitUpListFragment.newInstance("LiM_UP", 15)
        childFragmentManager.beginTransaction()
                .add(R.id.container, contentFragment!!).commit()
        contentFragment?.setListener(this)
        headerLayout = v?.findViewById(R.id.topHeader2)
        contentFragment?.setCommonChangeHeaderTitleListener(headerLayout, 0, headerLayout?.top ?: 0) {
                old, now ->
        }

    }

    /**
     * Reloads for the parent's current date without a loading indicator, and does nothing while no
     * date is set.
     */
    override val runnable: Runnable get() {
        return Runnable {
            parentViewModel?.dateText?.value?.let {
                loadData(it, false)
            }
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        parentViewModel?.dateText?.value?.let {
            sortParams = SortParams(QuoteFieldUtils.columnKeyByCode(1), count = Int.MAX_VALUE)
            contentFragment?.refreshSortOrder(1, false)

            loadData(it, false)
        }
    }

    /**
     * Posted before touching views. An empty or null list clears the child; the no-data hint shows
     * only during pre-call auction, otherwise the child's title bar is hidden and the hint is
     * gone. A non-empty list hides the hint, hands the rows to the child from position 0 and
     * restores the title bar.
     */
    private fun updateQueue(info: LimitUpQueue?) {
        post2(Runnable {
            if (info?.dataList.isNullOrEmpty()) {
                contentFragment?.onUpdateEmptyList("")
                val preCallAuction = MarketSyncManager.getInstance().preCallAuction
                binding?.apply {
                    if (preCallAuction) {
                        tvUpLimitNoData.text = getString(R.string.hqlimitup_sub)
                    } else {
                        contentFragment?.hideTitleBar()
                    }
                    tvUpLimitNoData.visibility = if (preCallAuction) View.VISIBLE else View.GONE
                }
            } else {
                binding?.tvUpLimitNoData?.visibility = View.GONE
                contentFragment?.onUpdateDataList(info?.dataList.orEmpty(), 0, "")
                contentFragment?.releaseTitleBar()
                contentFragment?.refreshEmptyList()
            }
        })
    }

    /**
     * Skipped once the fragment is detached; the current sort, selectedDate and selectedCodes go
     * with every request, and the child's title bar resets only when the loading indicator is
     * shown.
     */
    private fun loadData(date: String, showLoading: Boolean) {
        if (!isDetached) {
            viewModel?.requestLimUp1(date, sortParams, showLoading, selectedDate, selectedCodes)
            if (showLoading) {
                contentFragment?.resetTitleBar()
            }
        }
    }

    override fun request() {
        val date = parentViewModel?.dateText?.value ?: "0"
        loadData(date, true)
    }

    override fun onScrollChanged2(i: Int, y: Int, scrollY: Int) {
        scrollListener?.onScrollChanged2(i, y, scrollY)
    }

    override fun onScrollAtBottom(v: AbsListView?, scrollState: Int, firstVisibleItem: Int, visibleCount: Int) {
        scrollListener?.onScrollAtBottom(v, scrollState, firstVisibleItem, visibleCount)
    }

    override fun onScrollStopped(v: AbsListView?, scrollState: Int, firstVisibleItem: Int, visibleCount: Int) {
        scrollListener?.onScrollStopped(v, scrollState, firstVisibleItem, visibleCount)
    }

    override fun onScrollNotAtBottom(v: AbsListView?, scrollState: Int, firstVisibleItem: Int, visibleCount: Int) {
        scrollListener?.onScrollNotAtBottom(v, scrollState, firstVisibleItem, visibleCount)
    }

    override fun onListRefresh() {
        onRefresh()
    }


    /**
     * Keeps the direction and column from the child, starting at 0 with count Int.MAX_VALUE, and
     * reloads quietly; nothing happens while the parent has no date.
     */
    override fun onSortChanged(isDescending: Boolean, sortValue: String, needSortColumn: Boolean) {
        parentViewModel?.dateText?.value?.let {
            sortParams = SortParams(sortValue, 0, Int.MAX_VALUE, isDescending)
            loadData(it, false)
        }
    }

    /**
     * Only stores the selection and passes it to the child; the stored values go out with the next
     * loadData.
     */
    override fun onFilterChanged(date: String?, codes: List<String>?) {
        needReload = true //切换板块或者类型时，切换回来即使已经更新过也要刷新数据
        selectedDate = date
        selectedCodes = codes
        contentFragment?.setSortType(date)
        contentFragment?.setBlockFilter(codes)
    }

    override fun onFragmentShownChanged(v: Boolean) {
        super.onFragmentShownChanged(v)
        // Reloads with the loading indicator only when becoming visible while needReload is set
        // and a date exists.
        if (v && needReload) {
            parentViewModel?.dateText?.value?.let {
                loadData(it, true)
            }
        }
    }

    fun setScrollListener(listener: QuoteListView.ScrollListener) {
        this.scrollListener = listener
    }

    override fun onMore(begin: Int) {

    }

    companion object {

        /**
         * Creates a new instance with its default arguments.
         */
        fun create(): LimitUpListFragment {
            val fragment = LimitUpListFragment()
            val args = Bundle()
            args.putInt("arg_one", 1)
            fragment.arguments = args
            return fragment
        }
    }
}
