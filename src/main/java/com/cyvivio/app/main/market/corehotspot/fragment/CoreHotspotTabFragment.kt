/*
 * Hosts a chart child and a CoreHotspotListFragment, owns the shared SortParams and reloads the
 * data on a timer through requestData. In one-day mode requestData loads hotspots for a date; in
 * other modes it refreshes the recent days. Results come back through
 * sharedViewModel.recentHotspots, observed in initData, and are pushed into the list. The list
 * reports sorting and refresh through Interaction. Picking a tab posts a new period to the shared
 * sortType, which the list observes to rebuild its headers. onUrlChange moves the chart and the
 * list to a new date and reloads the data.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.base.Interaction
import com.cyvivio.app.base.PlaceholderFragment
import com.cyvivio.app.base.UrlChangeListener
import com.cyvivio.app.entity.ViewItem
import com.cyvivio.app.main.api.entity.CoreHotspot
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.stats.UserBehaviorFactory
import com.cyvivio.app.main.stats.UserBehaviorType
import com.cyvivio.app.main.stats.UserData
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import unnamed.BigMarketLiveViewModel
import unnamed.CoreHotspotViewModel
import unnamed.DateTimeUtils
import unnamed.DayPeriod
import unnamed.MarketLiveFragment
import unnamed.OnItemSelectedListener
import unnamed.ScrollTabBinding
import unnamed.ViewModelFactory

class CoreHotspotTabFragment : BaseFragment(),
    Interaction, UrlChangeListener, OnItemSelectedListener<ViewItem> {
    override fun getLayoutId() = R.layout.scroll_tab_view
    override fun getTitle() = getString(R.string.core_hotspot)

    private var binding: ScrollTabBinding? = null

    // Child Fragment
    private var listFragment: CoreHotspotListFragment? = null
    private var chartFragment: MarketLiveFragment? = null

    private val tabViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BigMarketLiveViewModel::class.java)
    }

    private val sharedViewModel by activityViewModels<CoreHotspotViewModel> {
        ViewModelFactory()
    }

    /**
     * A periodic tick calls requestData with no date, so in one-day mode it falls back to the
     * current dateText value.
     */
    override val runnable: Runnable get() {
        return Runnable { requestData() }
    }

    override val intervalTime: Long get() {
        return 10000
    }

    override val startTime: Long get() {
        return 10000
    }


    /**
     * Changed in place by onSort and onListRefresh, so every later request carries the latest
     * field, direction and begin; it starts at column 56's key, which matches the list's default
     * sort.
     */
    private val sortParams = SortParams(
        QuoteFieldUtils.columnKeyByCode(56),
        count = 1000
    )

    /**
     * An explicit date wins; without one, one-day mode uses dateText and sends nothing if dateText
     * is null.
     */
    private fun requestData(date: String? = null) {

        /*
         * 请求需要的参数
         * 1、当前的日期
         * 2、排序方式
         */

        val type = sharedViewModel.getSortTypeName()
        if (type == DayPeriod.ONE_DAY.label) {
            if (null != date) {
                sharedViewModel.loadHotspots(date, sortParams)
            } else {
                tabViewModel.dateText.value?.let { sharedViewModel.loadHotspots(it, sortParams) }
            }
        } else {
            sharedViewModel.refreshRecentDays(sortParams)
        }
    }

    override fun initData() {
        sharedViewModel.recentHotspots.observe(this) { applyHotspotList(it) }
    }

    private fun applyHotspotList(hotspots: List<CoreHotspot>?) {
        // Results that arrive while loading is set are dropped; an empty or null list hides the
        // title bar.
        if (isLoading()) return
        listFragment?.apply {
            if (hotspots.isNullOrEmpty()) hideTitleBar() else releaseTitleBar()
            appendItems(hotspots, false) { _, _, _ -> }
            refreshEmptyList()
        }
    }

    private fun setupChildFragments() {
        chartFragment = MarketLiveFragment.createDefault(true, false)
        
        // The list starts with the current date, or "" if dateText has no value yet.
        listFragment = CoreHotspotListFragment().apply {
            setDate(tabViewModel.dateText.value ?: "")
        }
        
        childFragmentManager.beginTransaction()
            .add(R.id.chart_container, chartFragment ?: PlaceholderFragment())
            .add(R.id.list_container, listFragment ?: PlaceholderFragment())
            .commit()
    }

    private fun setupTabView() {
        binding?.let { viewBinding ->
            viewBinding.scrollTabView.apply {
                setUseTypeface(true)
                setOnItemSelectedListener(this@CoreHotspotTabFragment)
            }
        }
    }

    private fun recordStatistics(date: String) {
        //记录统计
        val behavior = UserBehaviorFactory.create(
            requireContext().applicationContext, UserBehaviorType.ALL_CORE_HOTSPOT_BEHAVIOR
        )
        // Turns the yyyyMMdd date into yyyy/MM/dd for the statistics record.
        val time = DateTimeUtils.reformatDate(
            date, "yyyyMMdd",
            "yyyy/MM/dd"
        )
        val data = UserData(time)
        behavior.statistics(data)
    }

    override fun initViews(view: View?) {
        val rootView = view ?: requireView()
        binding = ScrollTabBinding.bind(rootView)
        setupTabView()
        setupChildFragments()
    }

    override fun getIsAfterHoursFun(): Boolean {
        return true
    }

    /**
     * 改变了url中的时间
     */
    override fun onUrlChange(date: String) {
        // The chart is moved only while this fragment is hidden, and statistics are recorded only
        // while it is shown.
        if (!fragmentShown) {
            // 1）切换K线视图
            chartFragment?.setSelectedTime(DateTimeUtils.parseDayInPattern(date, "yyyyMMdd"))
        }
        // 2）切换列表的日期
        listFragment?.setDate(date)
        // 3)刷新列表
        requestData(date)

        if (fragmentShown) {
            // 记录统计
            recordStatistics(date)
        }
    }

    override fun onItemSelected(view: View?, item: ViewItem?, position: Int) {
        // Loading stays set until onSort clears it, and until then applyHotspotList ignores the
        // results that arrive.
        setLoading(true)
        // 设置不同显示的隐藏状态
        val model: String = item?.name ?: DayPeriod.ONE_DAY.label
        val isOneDay = model == DayPeriod.ONE_DAY.label
        // The content layout is shown only for the one-day period.
        binding?.contentLayout?.visibility = if (isOneDay) View.VISIBLE else View.GONE
        // 刷新数据
        sharedViewModel.sortType.postValue(DayPeriod.fromCode(model))
    }

    override fun onListRefresh() {
        // Refresh starts again from the first row.
        sortParams.begin = 0
        requestData()
    }

    override fun onSort(desc: Boolean, sortValue: String, sortType: Int) {
        // Clears loading before the request so that its response is applied to the list.
        setLoading(false)
        sortParams.apply {
            this.desc = desc
            sort_field = sortValue
        }

        requestData()
    }

    override fun onFragmentShownChanged(shownInParent: Boolean) {
        super.onFragmentShownChanged(shownInParent)

        // Runs only when the fragment becomes shown.
        if (shownInParent) tabViewModel.dateText.value?.let { date ->
            if (date.isNotEmpty()) {
                //记录统计
                recordStatistics(date)
            }
        }
    }

    /**
     * Nothing to page: each request already asks for 1000 rows.
     */
    override fun onMore(begin: Int) {
    }

}
