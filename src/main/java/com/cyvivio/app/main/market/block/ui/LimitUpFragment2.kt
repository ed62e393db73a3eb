/*
 * Hosts five limit-up list pages in a ViewPager under a TabLayout. Each tab shows a badge count
 * taken from the live chart data, and the layout offers swipe-to-refresh and accepts filter
 * broadcasts. initViews builds the binding, the tabs and the pages. initData then subscribes to
 * the activity-scoped view model and registers the broadcast receiver. currentTab is the state
 * these parts share: the tab listener writes it, and the broadcast, dateText and refresh handlers
 * read it to decide which page requests data. pages must already be filled by setupPages when
 * those handlers run, because each of them indexes pages directly.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AbsListView
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.FragmentListPagerAdapter
import com.cyvivio.app.main.api.entity.ShMarketLiveChart
import com.cyvivio.app.widget.NoLongClickTabLayout
import com.google.android.material.tabs.TabLayout
import net.valvarex.quote.list.QuoteListView.ScrollListener
import unnamed.BigMarketLiveViewModel
import unnamed.LimitUpBinding
import unnamed.ReceiverRegistration
import unnamed.ViewUtils
import unnamed.setTabBadgeCount
import unnamed.setTabCustomView
import unnamed.setTabSelectedStyle
import unnamed.setTabUnselectedStyle

class LimitUpFragment2 : BaseFragment2() {

    /**
     * Null after onDestroyView; every access goes through safe calls, so view work arriving later
     * does nothing.
     */
    private var binding: LimitUpBinding? = null
    private var receiver: ReceiverRegistration? = null

    /**
     * Starts at 0, which matches fillTabTitles selecting tab 0.
     */
    private var currentTab = 0
    /**
     * Outlives the view: setupPages only fills it while it is empty, so a rebuilt view reuses the
     * same child fragment instances.
     */
    private val pages = mutableListOf<BaseFragment2>()

    /**
     * Scoped to the activity, so the fragment shares chart and date state with anything else using
     * that activity's provider. The lazy delegate delays requireActivity until first use.
     */
    private val viewModel: BigMarketLiveViewModel by lazy {
        ViewModelProvider(requireActivity())[BigMarketLiveViewModel::class.java]
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list is emptied, so no child page is reused after this fragment ends.
        pages.clear()

    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null

        receiver?.unregister()
        receiver = null
    }

    override fun getLayoutId(): Int = R.layout.limit_up

    override fun initViews(view: View?) {
        val root = view ?: requireView()
        binding = LimitUpBinding.bind(root)

        val titles = loadStringArray(R.array.limit_up_titles)
        setupTabListener(titles)
        setupPages(titles)
    }

    override fun initData() {
        // The fragment, not its view, is the lifecycle owner, so these observers keep running
        // until onDestroy, after binding has been cleared.
        viewModel.liveChartData.observe(this) { onChartChanged(it) }
        viewModel.dateText.observe(this) { onLiveRequest(it) }
        registerLimitUpReceiver()
    }

    private fun loadStringArray(resId: Int): Array<String> {
        return resources.getStringArray(resId)
    }

    private fun registerLimitUpReceiver() {
        receiver = ReceiverRegistration.register(requireContext(), { context, intent ->
            onLimitUpBroadcast(context, intent)
        }, "action.BROADCAST_LIMIT_UP_QUEUE_FILTER")
    }

    private fun onLimitUpBroadcast(context: Context, intent: Intent) {
        // Either extra is null when the sender left it out, and that null is passed on unchanged.
        val newQueueFilter = intent.getStringExtra("arg_one")
        val newLimitFilter = intent.getStringArrayListExtra("arg_two")
        // Every page implementing Interaction stores the filters, but only the page at currentTab
        // reloads now. For example, with currentTab 2 only pages[2] calls request().
        for ((index, fragment) in pages.withIndex()) {
            if (fragment !is DhLimitUpListFragment.Interaction) continue
            fragment.onFilterChanged(newQueueFilter, newLimitFilter)
            if (index == currentTab) {
                fragment.request()
            }
        }
    }

    private fun onChartChanged(value: ShMarketLiveChart?) {
        post2 {
            applyChart(value)
        }
    }

    /**
     * The five count fields map to tabs 0 through 4, with a null field becoming 0. For example,
     * lim_up_2_c = 7 gives tab 1 a badge of 7. A null chart resets all five badges to 0.
     */
    private fun applyChart(value: ShMarketLiveChart?) {
        if (value != null) {
            setTabCount(0, value.lim_up_1_c ?: 0)
            setTabCount(1, value.lim_up_2_c ?: 0)
            setTabCount(2, value.lim_up_3_c ?: 0)
            setTabCount(3, value.lim_up_4_c ?: 0)
            setTabCount(4, value.lim_up_top_c ?: 0)
            return
        }

        setTabCount(0, 0)
        setTabCount(1, 0)
        setTabCount(2, 0)
        setTabCount(3, 0)
        setTabCount(4, 0)
    }

    /**
     * The date text itself is ignored; any new value simply makes the visible page request again.
     */
    private fun onLiveRequest(value: String?) {
        val fragment = pages[currentTab]
        if (fragment is DhLimitUpListFragment.Interaction){
            fragment.request()
        }
    }

    private fun setupTabListener(titles: Array<String>) {
        val tabLayout = binding?.tabLayout
        // Adds one empty tab per title; the loop variable is unused.
        for (i in titles) {
            tabLayout?.addTab(tabLayout.newTab())
        }
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentTab = tab.position
                tab.setTabSelectedStyle(tabLayout.context)
                val fragment = pages[tab.position]
                fragment.onFragmentShown2()

                // 切换Tab后重新启用下拉刷新
                binding?.swipeRefreshLayout?.isEnabled = true
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.setTabUnselectedStyle(tabLayout.context)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                tab.setTabSelectedStyle(tabLayout.context)
            }
        })
    }

    private fun setupPages(titles: Array<String>) {
        // Page 0 is the list fragment; pages 1 to 4 get the arguments 2 to 5.
        if (pages.isEmpty()) pages.apply {
            add(LimitUpListFragment.create())
            add(LimitUpFragment.newInstance(2))
            add(LimitUpFragment.newInstance(3))
            add(LimitUpFragment.newInstance(4))
            add(LimitUpFragment.newInstance(5))
        }

        //setup viewPager
        val adapter = FragmentListPagerAdapter(
            childFragmentManager, pages
        ).also {
            it.setTitles(titles.toList())
        }
        binding?.viewPager?.apply {
            this.adapter = adapter
            // A limit equal to the page count (5) keeps every page alive, so switching tabs never
            // recreates a page and loses its filters.
            offscreenPageLimit = pages.size
        }

        //TabLayout
        val tabLayout = binding?.tabLayout
        tabLayout?.setupWithViewPager(binding?.viewPager)
        // 使用自定义TabView显示标题
        tabLayout?.post {
            fillTabTitles(titles, tabLayout)
        }

        val refreshLayout = binding?.swipeRefreshLayout
        refreshLayout?.apply {
            val c = ViewUtils.getColor(context, net.valvarex.quote.R.attr.colorAccent)
            setColorSchemeColors(c)
        }
        refreshLayout?.setOnRefreshListener { onSwipeRefresh(refreshLayout) }

        // Only page 0 drives the refresh layout's enabled state, and only when it is a
        // LimitUpListFragment.
        val first = pages[0]
        if (first is LimitUpListFragment) {
            first.setScrollListener(RefreshScrollListener(refreshLayout))
        }
    }

    private fun fillTabTitles(titles: Array<String>, tabLayout: TabLayout) {
        for (i in titles.indices) {
            val tab = tabLayout.getTabAt(i) ?: continue

            // CustomView，需要处理selected状态
            tab.setTabCustomView(tabLayout.context, titles[i])
        }
        val tab = tabLayout.getTabAt(0)
        tabLayout.selectTab(tab)
    }

    private fun onSwipeRefresh(refreshLayout: SwipeRefreshLayout) {
        // The spinner is dismissed at once instead of waiting for the reload.
        refreshLayout.isRefreshing = false
        reloadLastQuery()
        pages[currentTab].onRefresh()
    }

    private fun reloadLastQuery(){
        // With no date loaded yet, the chart is not reloaded, but onSwipeRefresh still refreshes
        // the current page.
        val text = viewModel.dateText.value ?: return
        // 重新请求
        viewModel.loadLiveChart(text, false)
    }

    private fun setTabCount(index: Int, count: Int) {
        post2 {
            applyTabBadge(index, count)
        }
    }

    private fun applyTabBadge(index: Int, count: Int) {
        // An index with no tab does nothing.
        binding?.tabLayout?.getTabAt(index)?.apply {
            setTabBadgeCount(count)
        }
    }

    /**
     * Toggles swipe-to-refresh from list scroll events: onScrollNotAtBottom enables it,
     * onScrollChanged2 disables it, and the latest of these calls decides the state. A null layout
     * makes every callback a no-op.
     */
    class RefreshScrollListener(private val layout: SwipeRefreshLayout?) : ScrollListener {

        override fun onScrollStopped(
            view: AbsListView?,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int
        ) {

        }

        override fun onScrollAtBottom(
            view: AbsListView?,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int
        ) {

        }

        override fun onScrollNotAtBottom(
            view: AbsListView?,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int
        ) {
            layout?.isEnabled = true
        }

        override fun onScrollChanged2(
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int
        ) {
            layout?.isEnabled = false
        }
    }

}
