/*
 * Hosts the five pool pages in a ViewPager tied to a TabLayout, keeping them in pages so that tab
 * index, pager position and each page's tabType match. It observes the activity-scoped view model:
 * live chart data sets each tab's badge count and a date change reloads the visible page. A
 * registered broadcast carries filter values that every page stores, with only the visible page
 * reloaded at once; the others reload when next shown because their needRefresh is set.
 * currentTab, updated on tab selection, decides which page these reloads reach.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.FragmentListPagerAdapter
import com.cyvivio.app.main.api.entity.ShMarketLiveChart
import com.cyvivio.app.widget.NoLongClickTabLayout
import com.google.android.material.tabs.TabLayout
import unnamed.BigMarketLiveViewModel
import unnamed.LimitUpTabsBinding
import unnamed.ReceiverRegistration
import unnamed.setTabBadgeCount
import unnamed.setTabCustomView
import unnamed.setTabSelectedStyle
import unnamed.setTabUnselectedStyle

class LimitUpTabFragment : BaseFragment2() {

    companion object {

        const val ARG_ONE = "arg_one"

        /**
         * showTabs only decides whether the tab at index 3 is selected after the default styling
         * pass.
         */
        fun newInstance(showTabs: Boolean): LimitUpTabFragment {
            val fragment = LimitUpTabFragment()
            val args = Bundle()
            args.putBoolean(ARG_ONE, showTabs)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The same activity-scoped view model the pages read their date from, so host and pages see
     * date changes together.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(BigMarketLiveViewModel::class.java) }
    private var binding: LimitUpTabsBinding? = null
    private var showTabs: Boolean = false
    private var currentTab: Int = 0
    /**
     * Kept so onDestroy can unregister it.
     */
    private var broadcastReceiver: ReceiverRegistration? = null

    override fun getLayoutId(): Int = R.layout.fragment_big_market_live_child_tabs

    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        if (arguments != null) {
            showTabs = arguments.getBoolean(ARG_ONE, false)
        }
    }

    private fun getTabNames(arrayId: Int): Array<String> {
        val context = requireContext()
        return context.resources.getStringArray(arrayId)
    }

    /**
     * Clearing pages lets a later setupPager create fresh page fragments.
     */
    override fun onDestroy() {
        super.onDestroy()
        broadcastReceiver?.unregister()
        broadcastReceiver = null
        pages.clear()
    }

    /**
     * The same name array sizes the tabs and titles the pager pages.
     */
    override fun initViews(root: View?) {
        val rootView = root ?: requireView()
        binding = LimitUpTabsBinding.bind(rootView)
        val names = getTabNames(R.array.limit_up_types)
        setupTabs(names)
        setupPager(names)
    }

    /**
     * The receiver is registered after the observers, and only here, so it lives from initData to
     * onDestroy.
     */
    override fun initData() {
        viewModel.liveChartData.observe(this) { onChartChanged(it) }
        viewModel.dateText.observe(this) { onPoolFilter(it!!) }
        registerBroadcast()
    }

    private fun registerBroadcast() {
        broadcastReceiver = ReceiverRegistration.register(
            requireContext(),
            this::onBroadcast,
            "action.BROADCAST_LIMIT_UP_POOL_FILTER"
        )
    }

    private val pages = mutableListOf<LimitUpListFragment2>()

    /**
     * Extras arg_one and arg_two carry the sort type and the concept list passed to each page's
     * onFilterChanged.
     */
    private fun onBroadcast(context: Context, intent: Intent) {
        val action = intent.getStringExtra("arg_one")
        val conceptList = intent.getStringArrayListExtra("arg_two")
        for (i in pages.indices) {
            val f = pages[i]
            f.onFilterChanged(action, conceptList)
            if (i == currentTab) {
                // The page's refresh reloads from row 0, so an offset left by paging is dropped.
                f.runnable.run()
            }
        }
    }

    private fun onChartChanged(liveChart: ShMarketLiveChart?) {
        post2 { _updateChart(liveChart, this) }
    }

    /**
     * Badge indexes 0–4 match each page's tabType. A null chart resets all five badges to 0, and a
     * missing count shows as 0.
     */
    private fun _updateChart(liveChart: ShMarketLiveChart?, fragment: LimitUpTabFragment) {
        if (liveChart != null) {
            fragment.setTabCount(0, liveChart.auction_lim_up_c?:0) // 集合竞价
            fragment.setTabCount(1, liveChart.lim_up_count?:0) // 涨停封板
            fragment.setTabCount(2, liveChart.lim_up_broken_c?:0) // 涨停开板
            fragment.setTabCount(3, liveChart.lim_down_count?:0) // 跌停封板
            fragment.setTabCount(4, liveChart.lim_down_broken_c?:0)// 跌停开板
        } else {
            fragment.setTabCount(0, 0) // 集合竞价
            fragment.setTabCount(1, 0) // 涨停封板
            fragment.setTabCount(2, 0) // 涨停开板
            fragment.setTabCount(3, 0) // 跌停封板
            fragment.setTabCount(4, 0)// 跌停开板
        }
    }

    /**
     * Only the visible page reloads here; the other pages are marked stale by their own date
     * observer.
     */
    private fun onPoolFilter(dateText: String) {
        val f = pages[currentTab]
        f.runnable.run()
    }

    /**
     * Selecting updates currentTab before onFragmentShown2 runs on the matching page, so later
     * broadcasts and date changes reach that page; reselecting only restyles.
     */
    private fun setupTabs(names: Array<String>) {
        val layout = binding?.tabLayout
        names.forEach {
            layout?.addTab(layout.newTab())
        }
        layout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                tab.setTabSelectedStyle(layout.context)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                currentTab = tab.position
                tab.setTabSelectedStyle(layout.context)
                pages[tab.position].onFragmentShown2()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.setTabUnselectedStyle(layout.context)
            }
        })
    }

    /**
     * pages is filled once, in tabType order 0–4. offscreenPageLimit equals the page count so all
     * five stay created, and titles are set before setupWithViewPager, which builds the tabs from
     * the adapter.
     */
    private fun setupPager(names: Array<String>) {
        if (pages.isEmpty()) {
            pages.add(LimitUpListFragment2.newInstance(0))
            pages.add(LimitUpListFragment2.newInstance(1))
            pages.add(LimitUpListFragment2.newInstance(2))
            pages.add(LimitUpListFragment2.newInstance(3))
            pages.add(LimitUpListFragment2.newInstance(4))
        }
        val pager = view?.findViewById<ViewPager>(R.id.pager)
        val adapter = FragmentListPagerAdapter(childFragmentManager, pages)
        adapter.setTitles(names.toList())
        pager?.adapter = adapter
        pager?.offscreenPageLimit = pages.size
        val layout = binding?.tabLayout
        layout?.setupWithViewPager(pager)

        // Styling is posted so it runs after the tabs are built; it ends by selecting tab 0, and
        // the showTabs post, queued after it, then moves the selection to tab 3.
        layout?.post {
            styleTabs(names, layout)
        }
        if (showTabs) {
            layout?.post {
                selectDefaultTab(layout)
            }
        }
    }

    private fun styleTabs(names: Array<String>, layout: TabLayout) {
        for (i in names.indices) {
            val tab = layout.getTabAt(i)
            tab?.setTabCustomView(layout.context, names[i])
        }
        layout.selectTab(layout.getTabAt(0))
    }

    private fun selectDefaultTab(layout: TabLayout) {
        // A fixed index; with the page order from setupPager it is the page created with tabType
        // 3.
        val tabIndex = 3
        layout.selectTab(layout.getTabAt(tabIndex))
    }

    /**
     * Does nothing when the binding or the tab at that index is absent.
     */
    private fun setTabCount(index: Int, count: Int) {
        binding?.tabLayout?.getTabAt(index)?.setTabBadgeCount(count)
    }
}
