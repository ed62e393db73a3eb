/*
 * Hosts the profit-effect screen, made of a DateRangeFragment child and a
 * DhProfitEffectListFragment child, with loading driven by two view models. The activity-scoped
 * date range triggers reloads, and sort, refresh and load-more arrive from the list child through
 * Interaction. All of these end in request(), which sends the current range and sortParams to
 * ProfitEffectViewModel. Results come back through profitEffectList and are routed to the list
 * child, where loadingMore decides between append and replace.
 */
package com.cyvivio.app.main.market.block.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.main.api.entity.ProfitEffect
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.search.activity.SearchActivity
import com.cyvivio.app.widget.quote.SortToggleView
import unnamed.DateRangeViewModel as DateSelectionViewModel
import unnamed.ProfitEffectViewModel

/**
 * 赚钱效应
 *
 */
class ProfitEffectFragment : BaseFragment(), DhProfitEffectListFragment.Interaction {

    /**
     * Scoped to the activity, so the range chosen in the DateRangeFragment child is shared with
     * this fragment.
     */
    private val activityViewModel: DateSelectionViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DateSelectionViewModel::class.java)
    }

    private val tradeViewModel: ProfitEffectViewModel by lazy {
        ViewModelProvider(this).get(ProfitEffectViewModel::class.java)
    }

    private var listFragment: DhProfitEffectListFragment? = null
    private var emptyView: View? = null

    /**
     * Passed to the list child as its page size and used as the default request count.
     */
    private var pageSize = 30

    private var sortParams: SortParams? = null
    /**
     * Set to true only by onMore. updateList reads it to choose between append (type 1) and
     * replace (type 0).
     */
    private var loadingMore = false

    override fun initViews(view: View?) {
        emptyView = view?.findViewById(R.id.layout_empty)

        listFragment = DhProfitEffectListFragment.newInstance(pageSize)

        val ft = childFragmentManager.beginTransaction()
        ft.add(R.id.container_range, DateRangeFragment())
        ft.add(R.id.container_list, listFragment!!)
        ft.commit()

        activity.setBtnRightImg(R.attr.ic_search, this::onSearchClick)
    }

    override fun initData() {
        activityViewModel.getDateRange().observe(this, Observer {
            onSortChanged(it)
        })

        tradeViewModel.profitEffectList.observe(this, Observer {
            updateList(it)
        })
    }

    override fun onSortChanged(c: SortToggleView?, sortType: Boolean, sortParam: String) {
        // A new sort always restarts at offset 0 with one page.
        sortParams = SortParams(sortParam, 0, pageSize, sortType)
        loadingMore = false

        request()
    }

    override fun onListRefresh() {
        loadingMore = false
        // Clearing sortParams makes request build a default SortParams with only count set, which
        // drops any chosen sort column.
        sortParams = null

        request()
    }

    override val runnable: Runnable get() {
        return Runnable {
            refreshData()
        }
    }

    override fun onMore(begin: Int) {
        loadingMore = true
        // When sortParams is still null, the offset is dropped and request builds a fresh default
        // first page.
        sortParams?.let {
            it.begin = begin
        }

        request()
    }

    private fun onSearchClick(view: View) {
        SearchActivity.start(context)
    }

    override fun getTitle(): String {
        return getString(R.string.moneymaking_effect)
    }

    private fun refreshData() {
        sortParams?.let {
            it.begin = 0
            val curCount = listFragment?.getDataCount() ?: 0
            // The reload covers everything already shown: with 75 rows on screen it asks for 75
            // rows from offset 0, and with fewer than 30 it asks for 30.
            it.count = if (curCount < pageSize) pageSize else curCount
        }

        loadingMore = false
        request()
    }

    private fun onSortChanged(pair: Pair<String, String>?) {
        // A new range returns to the first page with a single page count but keeps the current
        // sort column.
        sortParams?.let {
            it.begin = 0
            it.count = pageSize
        }
        loadingMore = false
        request()
    }

    // load type: 1 = load more, 0 = refresh
    private fun updateList(list: List<ProfitEffect>?) {
        if (list.isNullOrEmpty()) {
            // An empty load-more page still goes through onUpdateDataList so that the list child
            // hides its loading footer.
            if (loadingMore) {
                listFragment?.onUpdateDataList(ArrayList(), 1, "")
            } else {
                emptyView?.visibility = View.VISIBLE
                listFragment?.onUpdateEmptyList("")
            }
            return
        }

        emptyView?.visibility = View.GONE
        listFragment?.onUpdateDataList(
            list.toMutableList(),
            if (loadingMore) 1 else 0, ""
        )
    }

    private fun request() {
        // Nothing is requested until a date range has a value; the observer then triggers the
        // first load.
        activityViewModel.getDateRange().value?.let { range ->
            if (sortParams == null) {
                sortParams = SortParams(count = pageSize)
            }
            tradeViewModel.requestProfitEffects(range.first, range.second, sortParams!!)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_profit_effect
    }
}
