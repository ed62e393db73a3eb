/*
 * Hosts the limit-up panorama page: a market-live fragment above a TabLayout bound to a ViewPager
 * with two child pages. initViews adds the live fragment once, makes one tab per title in the
 * string array, builds both pages and links pager and tabs. readArguments must run first so
 * initialSecondTab can start the page on the second tab. The activity's right button opens search.
 */
package com.cyvivio.app.main.market.block.ui

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.FragmentListPagerAdapter
import com.cyvivio.app.main.search.activity.SearchActivity
import com.google.android.material.tabs.TabLayout
import unnamed.MarketLiveFragment

class DhLimitUpTabFragment: BaseFragment2() {
    /**
     * Position of the last selected tab, set by the listener in initViews.
     */
    private var tabIndex = 0
    /**
     * Read from the "arg" boolean and passed to the second page. When true, initViews also selects
     * tab 1.
     */
    private var initialSecondTab = false
    /**
     * Rebuilt in each initViews and cleared in onDestroy. The same list backs the pager adapter.
     */
    private val fragments = mutableListOf<BaseFragment2>()

    override fun getLayoutId(): Int = R.layout.dh_fragment_limit_up_tab_layout

    override fun initData() {

    }

    private fun getStringArray(arrayId: Int): Array<String> {
        return requireContext().resources.getStringArray(arrayId)
    }

    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        arguments?.let {
            initialSecondTab = it.getBoolean("arg", false)
        }
    }

    override fun getTitle(): String {
        return getString(R.string.panorama_of_up_limit)
    }

    override fun initViews(view: View?) {
        val tabs = view?.findViewById<TabLayout>(R.id.tabs)
        val pager = view?.findViewById<ViewPager>(R.id.viewpager)
        // Added through childFragmentManager, so MarketLiveFragment lives and dies with this
        // fragment. A recreated view gets the one the manager still holds.
        if (childFragmentManager.findFragmentById(R.id.fl_market_live) == null) {
            childFragmentManager.beginTransaction().apply {
                add(R.id.fl_market_live, MarketLiveFragment.createDefault(true, true))
            }.commit()
        }
        val titleArr = getStringArray(R.array.limit_up_tab_dh)
        titleArr.forEachIndexed { index, _ ->
            tabs?.newTab()?.apply {
                text = titleArr[index]
                // Returning true consumes the long press on the tab.
                this.view.setOnLongClickListener {

                    true
                }
            }?.also {
                tabs?.addTab(it)
            }
        }

        tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabIndex = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        // Cleared first so a recreated view does not add pages twice. The order must match the
        // titles: LimitUpFragment2 at 0, LimitUpTabFragment at 1.
        fragments.clear()
        fragments.add(LimitUpFragment2())
        fragments.add(LimitUpTabFragment.newInstance(initialSecondTab))
        val adapter = FragmentListPagerAdapter(childFragmentManager, fragments)
        adapter.setTitles(titleArr.toList())
        pager?.adapter = adapter
        // With the limit equal to the page count, both pages stay alive while the user switches
        // tabs.
        pager?.offscreenPageLimit = fragments.size
        // Keeps tab selection and pager swipes in step in both directions, with labels taken from
        // the adapter titles.
        tabs?.setupWithViewPager(pager)
        activity.setBtnRightImg(R.attr.dh_ic_search_white) {
            SearchActivity.start(requireContext())
        }
        if (initialSecondTab) {
            // Posted so the selection runs after the tabs are laid out and linked to the pager.
            // Index 1 is the LimitUpTabFragment page.
            tabs?.post { tabs.selectTab(tabs.getTabAt(1)) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        fragments.clear()
    }

    /**
     * Emptied in onDestroyView so cached views do not outlive the view.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap<Int, View>()
    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
