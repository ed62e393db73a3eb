/*
 * Hosts a stock ranking screen: a market live fragment in a chart container above a ViewPager of
 * five RankingListFragment pages, with a ScrollTabView as the tab strip. start packs the ranking
 * id and the initial page into the intent, and onReadIntent reads them back before initViews
 * builds the pages. Swiping a page updates the tab view, and selecting a tab moves the pager
 * through selectTab, so each control keeps the other in step. The initial page is chosen by a
 * posted dispatchItemSelected, which runs through the same tab listener.
 */
package com.cyvivio.app.main.market.block.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.cyvivio.ViewIds
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseActivity
import com.cyvivio.app.base.FragmentListPagerAdapter
import com.cyvivio.app.main.search.activity.SearchActivity
import com.cyvivio.app.widget.ScrollTabView
import unnamed.MarketLiveFragment
import unnamed.setCommonChangeHeaderTitleListener

class DhStockRankingActivity : BaseActivity() {
    private var tabContainer: LinearLayout? = null

    private var viewPager: ViewPager? = null

    /**
     * These values are used when the intent carries no bundle. getInt also falls back to the same
     * values when a key is absent.
     */
    private var tabId: Int = 1001
    private var initialTab: Int = 0
    private var tabs: MutableList<RankingListFragment> = mutableListOf()
    private var pagerAdapter: FragmentListPagerAdapter? = null
    private var currentPosition: Int = 0

    companion object {
        fun start(context: Context, tabId: Int?, initialTab: Int) {
            val intent = Intent(context, DhStockRankingActivity::class.java)
            // A context that is not an Activity has no task to launch into, so
            // FLAG_ACTIVITY_NEW_TASK is added.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("arg", tabId)
            intent.putExtra("arg_two", initialTab)
            context.startActivity(intent)
        }
    }

    override fun onReadIntent(bundle: Bundle?) {
        bundle?.let {
            tabId = it.getInt("arg", 1001)
            initialTab = it.getInt("arg_two", 0)
        }
    }

    override fun initViews() {
        tabContainer = findViewById<LinearLayout>(R.id.containerTabToolbar)
        val left = supportFragmentManager.beginTransaction()
        left.add(R.id.chart_container_fl, MarketLiveFragment.createDefault(false, true))
        left.commit()

        val pager = findViewById<ViewPager?>(R.id.id_viewPager)

        viewPager = pager
        bindBackButton()
        setCenterTitle("个股排行")
        setBtnRightImg(R.attr.ic_action_search) {
            SearchActivity.start(this)
        }
        // All five pages share tabId and differ only in the second argument. Only the first page
        // passes true as the fourth argument.
        tabs = mutableListOf(
            RankingListFragment.newInstance(tabId, 0, 0, true, true, true),
            RankingListFragment.newInstance(tabId, 1, 0, false, true, true),
            RankingListFragment.newInstance(tabId, 2, 0, false, true, true),
            RankingListFragment.newInstance(tabId, 3, 0, false, true, true),
            RankingListFragment.newInstance(tabId, 4, 0, false, true, true),
        )
        tabs.forEach { fragment ->
            fragment.setCommonChangeHeaderTitleListener(tabContainer, 0, tabContainer?.top ?: 0) { _, _ -> }
        }
        pagerAdapter = FragmentListPagerAdapter(supportFragmentManager, tabs)
        // Setting the offscreen limit to the page count keeps every created page attached while
        // the user switches tabs.
        pager?.setOffscreenPageLimit(tabs.size)
        pager?.setAdapter(pagerAdapter)
        pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                findViewById<ScrollTabView>(ViewIds.scrollTab)!!.setCurrentItem(position)
                // Dispatching the selection fires the tab's item listener, which calls selectTab
                // again for the same position.
                findViewById<ScrollTabView>(ViewIds.scrollTab)!!.dispatchItemSelected(position)
                currentPosition = position
            }
        })
        findViewById<ScrollTabView>(ViewIds.scrollTab)!!.setOnItemSelectedListener { view, item, position ->
            selectTab(position)
        }
        // Posted to the view's message queue so it runs after initViews returns. It then reaches
        // the pager through the item listener and selectTab.
        findViewById<ScrollTabView>(ViewIds.scrollTab)!!.post {
            findViewById<ScrollTabView>(ViewIds.scrollTab)!!.dispatchItemSelected(initialTab)
        }
    }

    private fun selectTab(position: Int) {
        // Does nothing until initViews has created the pager adapter.
        if (pagerAdapter != null) {
            tabs[position].isPageResumed
            viewPager?.setCurrentItem(position)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_dh_stock_ranking
    }

    override fun bindListeners() {
    }
}
