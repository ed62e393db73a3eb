/*
 * Hosts either the yesterday limit-up list or the continuous-promotion pool, chosen by listType
 * from the "arg" argument, beneath a MarketLiveFragment child. The activity-scoped dateText drives
 * reloads, and sort, refresh and load-more come from the DhUpPromotionPoolListFragment child
 * through Interaction. All of these call request(), which picks the view-model method by listType.
 * Both result streams are posted and then routed to the same list child, where loadingMore decides
 * between append and replace.
 */
package com.cyvivio.app.main.market.block.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.main.api.entity.YesterdayLimitUpPool
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import com.cyvivio.app.widget.quote.SortToggleView
import unnamed.BigMarketLiveViewModel
import unnamed.LimitUpPoolViewModel
import unnamed.MarketLiveFragment

/**
 * 昨日涨停
 *
 */
class YesterdayLimitUpListFragment : BaseFragment(), DhUpPromotionPoolListFragment.Interaction {

    private var emptyView: View? = null
    /**
     * Holds the child list fragment; rows are pushed to it through onUpdateDataList and
     * onUpdateEmptyList.
     */
    private var adapter: DhUpPromotionPoolListFragment? = null

    private var sortParams: SortParams? = null
    private var loadingMore = false

    private var pageSize = 30
    /**
     * A value of 0 selects the yesterday limit-up request and any other value selects continuous
     * promotion. It is also passed to the list child and used for the title.
     */
    private var listType = 0

    private val activityViewModel: BigMarketLiveViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BigMarketLiveViewModel::class.java)
    }

    private val poolViewModel: LimitUpPoolViewModel by lazy {
        ViewModelProvider(this).get(LimitUpPoolViewModel::class.java)
    }


    override fun initViews(view: View?) {
        emptyView = view?.findViewById(R.id.layout_empty)

        // listType and pageSize are handed to the child when it is created.
        adapter = DhUpPromotionPoolListFragment.newInstance(listType, pageSize)

        val ft = childFragmentManager.beginTransaction()
        ft.add(R.id.container_live, MarketLiveFragment.createDefault(true, true))
        ft.add(R.id.container_pool_list, adapter!!)
        ft.commit()
    }

    override fun initData() {
        activity.setCenterTitle(
            when (listType) {
                0 -> getString(R.string.title_yesterday_limit_up)
                1 -> getString(R.string.title_limit_up_pool)
                else -> getString(R.string.title_yesterday_limit_up)
            }
        )
        // Each date change resets the offset to 0 but, unlike refreshData, leaves sortParams.count
        // unchanged.
        activityViewModel.dateText.observe(this, Observer {
            onTypeChanged(it)
        })

        poolViewModel.yesterdayPoolLiveData.observe(this, Observer {
            onPoolUpdated(it)
        })

        poolViewModel.continuousPromotionLiveData.observe(this, Observer {
            onLimitUpPoolUpdated(it)
        })
    }

    override fun onSort(
        c: SortToggleView?,
        sortType: Boolean,
        sortParam: String
    ) {
        // A new sort restarts at offset 0 with one page.
        sortParams = SortParams(sortParam, 0, pageSize, sortType)
        loadingMore = false

        request()
    }

    override val runnable: Runnable get() {
        return Runnable {
            refreshData()
        }
    }

    override fun onListRefresh() {
        loadingMore = false
        // Clearing sortParams makes request rebuild the default sort from column code 29.
        sortParams = null

        request()
    }

    override fun onMore(begin: Int) {
        loadingMore = true
        // When sortParams is null the offset is lost and request builds a default first page.
        sortParams?.let {
            it.begin = begin
        }

        request()
    }

    override fun readArguments(args: Bundle?) {
        super.readArguments(args)

        args?.let {
            listType = it.getInt("arg", 0)
        }
    }

    private fun refreshData() {
        sortParams?.let {
            it.begin = 0
            val curCount = adapter?.getDataCount() ?: 0
            // For example, with 80 rows shown the reload asks for 80 from offset 0, and with 12
            // rows it asks for 30.
            it.count = if (curCount < pageSize) pageSize else curCount
        }

        loadingMore = false
        request()
    }

    private fun onTypeChanged(s: String?) {
        sortParams?.let {
            it.begin = 0
        }
        loadingMore = false
        request()
    }

    private fun request() {
        // No request is sent until dateText has a value.
        activityViewModel.dateText.value?.let { date ->
            if (sortParams == null) {
                // The default sort key comes from column code 29 through QuoteFieldUtils.
                val sort = QuoteFieldUtils.columnKeyByCode(29)
                sortParams = SortParams(sort, count = pageSize)
            }

            if (listType == 0) {
                poolViewModel.requestYesterdayLimitUp(date, sortParams!!)
            } else {
                poolViewModel.requestContinuousPromotion(date, sortParams!!)
            }
        }
    }

    private fun onPoolUpdated(pool: YesterdayLimitUpPool?) {
        // The list update is deferred through post2 rather than applied inside the observer.
        post2 {
            updatePoolList(pool)
        }
    }

    // load type: 1 = load more, 0 = refresh
    private fun updatePoolList(pool: YesterdayLimitUpPool?) {
        if (pool == null || pool.dataList.isNullOrEmpty()) {
            // An empty load-more page still sends a type-1 update so that the child ends its
            // load-more state.
            if (loadingMore) {
                adapter?.onUpdateDataList(ArrayList(), 1, "")
            } else {
                adapter?.onUpdateEmptyList("")
                emptyView?.visibility = View.VISIBLE
            }
            return
        }

        emptyView?.visibility = View.GONE
        adapter?.onUpdateDataList(
            pool.dataList.toMutableList(),
            if (loadingMore) 1 else 0, ""
        )
    }

    private fun onLimitUpPoolUpdated(pool: YesterdayLimitUpPool?) {
        post2 {
            updateLimitUpList(pool)
        }
    }

    private fun updateLimitUpList(pool: YesterdayLimitUpPool?) {
        // Handled the same way as updatePoolList. Both streams share loadingMore and the single
        // child, so whichever result arrives last decides what is shown.
        if (pool == null || pool.dataList.isNullOrEmpty()) {
            if (loadingMore) {
                adapter?.onUpdateDataList(ArrayList(), 1, "")
            } else {
                adapter?.onUpdateEmptyList("")
                emptyView?.visibility = View.VISIBLE
            }
            return
        }

        emptyView?.visibility = View.GONE
        adapter?.onUpdateDataList(
            pool.dataList.toMutableList(),
            if (loadingMore) 1 else 0, ""
        )
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_yesterday_limit_up_list
    }
}
