/*
 * Builds a market screen that joins a two-page pager of child fragments, a flipping strip of
 * unusual-change records and a three-column grid of block sort rows. The strip and the grid are
 * both fed by one shared RiseFallStopViewModel. initViews wires the binding, pager, tabs and
 * adapters. initData then registers LiveData observers and asks for the first loads, so results
 * flow through onUnusualDataChanged and onBlockSortChanged into the two adapters. While resumed,
 * and only when isUpdatable() holds, a scheduled executor reloads unusual changes every
 * refreshIntervalMs, while the base-class runnable hook reloads block sorts for the selected
 * analysis tab.
 */
package com.cyvivio.app.main.market.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.base.BaseFragmentActivity
import com.cyvivio.app.widget.NoScrollViewPager
import com.cyvivio.app.base.FragmentListPagerAdapter
import com.cyvivio.app.base.recycler.GridSpacingDecoration
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.entity.ViewItem
import com.cyvivio.app.main.api.entity.HsBlockUnusualChange
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.adapter.HsBlockUnusualChangeAdapter
import net.valvarex.quote.sdk.entity.BlockSort
import net.valvarex.widget.recyclerview.ItemAdapter
import unnamed.HsMarketSubBinding
import unnamed.NumberFormatter
import unnamed.RiseFallStopViewModel
import unnamed.ViewUtils
import unnamed.ViewUtils2
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class HSMarketSubFragment : BaseFragment() {
    /**
     * Null until initViews binds the layout; every use goes through safe calls, so calls made
     * before binding do nothing.
     */
    private var binding: HsMarketSubBinding? = null

    /**
     * Created on first access with this fragment as owner; observers and all loads share this one
     * instance.
     */
    private val riseFallStopAnalysisViewModel by lazy {
        ViewModelProvider(this).get(RiseFallStopViewModel::class.java)
    }

    /**
     * True only until the first unusual-change emission, which is the only one delayed before
     * display.
     */
    private var firstLoad = true
    /**
     * Replaced by a new executor on each startAutoRefresh and set back to null by stopAutoRefresh.
     */
    private var refreshExecutor: ScheduledExecutorService? = null
    private var refreshTask: ScheduledFuture<*>? = null
    /**
     * 30_000 ms, so the unusual-change reload runs every 30 seconds.
     */
    private var refreshIntervalMs: Long = 30_000
    private var sortAdapter: HsBlockUnusualChangeAdapter? = null
    private var blockSortAdapter: ItemAdapter<BlockSort>? = null
    /**
     * Three theme colors in the order gray, increase, decrease, filled in by initBlockSortView and
     * passed to ViewUtils2.getChangeColorFromArray.
     */
    private var backgroundColors: IntArray? = null
    private var textColors: IntArray? = null
    /**
     * Returned as runnable; it reloads only the currently selected analysis tab.
     */
    private val refreshRunnable = Runnable {
        refreshByTab()
    }
    /**
     * Runs on the executor's worker thread, not the main thread, and only reloads unusual changes,
     * never block sorts.
     */
    private val createRefreshTask = Runnable {
        refreshViewModel()
    }

    /**
     * 自动刷新接口数据
     */
    private fun refreshViewModel() {
        getRiseFallViewModel().loadUnusualChanges()
    }

    private fun getRiseFallViewModel(): RiseFallStopViewModel {
        return riseFallStopAnalysisViewModel
    }

    /**
     * 按当前tab刷新数据
     */
    private fun refreshByTab() {
        // Falls back to position 0 when the binding or tab is missing, so the first analysis type
        // is still requested.
        val position = binding?.analysisTab?.getSelectedPosition() ?: 0
        loadAnalysisByType(position)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopAutoRefresh()
        clearViews()
    }

    override fun onPause() {
        super.onPause()
        stopAutoRefresh()
        binding?.unusualFlipper?.stopFlipping()
    }

    override fun onResume() {
        super.onResume()
        // Periodic reload starts only when isUpdatable() is true, while flipping restarts on every
        // resume.
        if (isUpdatable()) {
            startAutoRefresh()
        }
        startFlipping()
    }

    /**
     * Gives the base class the same refreshRunnable instance on every read, so its hook always
     * reloads the selected tab.
     */
    override val runnable: Runnable get() {
        return refreshRunnable
    }

    /**
     * 异步请求数据，ViewModel观察数据
     *
     */
    override fun initData() {
        // Both observers use the fragment as lifecycle owner and are registered before
        // refreshCurrentTab asks for data.
        getRiseFallViewModel().unusualChangesData.observe(this) {
            onUnusualDataChanged(it)
        }
        getRiseFallViewModel().blockSortsData.observe(this) {
            onBlockSortChanged(it)
        }
        refreshCurrentTab()
    }

    /**
     * 创建多个view,ScrollTabView多个tab，tab用于切换fragment
     */
    override fun initViews(view: View?) {
        // Falls back to requireView() when no view is passed, which throws if the fragment has no
        // view yet.
        binding = HsMarketSubBinding.bind(view?:requireView())

        //添加fragment
        val currentFragmentList: MutableList<BaseFragment> = mutableListOf()
        currentFragmentList.add(RiseFallStopFragment())
        currentFragmentList.add(HSRecentlyRiseFallNewFragment())
        //tab的数据源
        val titles: MutableList<String> = mutableListOf("", "")
        // Local copy shadows the nullable property so the null check smart-casts it and the
        // listeners capture a non-null binding.
        val binding = binding
        if (binding != null) {
            binding.riseEntry.setOnClickListener {
                onRiseClick(it)
            }
            binding.fallEntry.setOnClickListener {
                onFallClick(it)
            }
            //设置tab的点击事件,切换fragment
            binding.pageTab.setOnItemSelectedListener { view, item, position ->
                onTabSelected(binding, view, item, position)
            }
            val adapter = FragmentListPagerAdapter(childFragmentManager, currentFragmentList)
            adapter.setTitles(titles)
            // Limit equals the page count (2), so both child fragments stay alive once created.
            binding.viewPager.offscreenPageLimit = currentFragmentList.size
            binding.viewPager.adapter = adapter
            (binding.viewPager as? NoScrollViewPager)?.setNoScroll(true)
            //滚动tab和fragment同步
            binding.viewPager.addOnPageChangeListener(PagerSyncListener(binding))

            sortAdapter = HsBlockUnusualChangeAdapter(mActivity, ArrayList())
            binding.unusualFlipper.adapter = sortAdapter
            // Flipping starts while the adapter is still empty; setBlockList later supplies its
            // rows.
            startFlipping()

            // Each analysis tab selection triggers a block sort load for that position.
            binding.analysisTab.setOnItemSelectedListener { view: View?, item: ViewItem, position: Int ->
                onFilterSelected(view, item, position)
            }
        }

        // Must run after binding is set, because the grid is reached through binding.
        initBlockSortView()
        //延迟显示异动数据
        postDelayed2({ showFlipper() }, 2000L)
    }

    /**
     * 页面切换时同步tab
     */
    private class PagerSyncListener(
        private val binding: HsMarketSubBinding
    ) : ViewPager.SimpleOnPageChangeListener() {
        /**
         * Moves the page tab to match the pager whenever the page changes, keeping the two in
         * sync.
         */
        override fun onPageSelected(position: Int) {
            binding.pageTab.setCurrentItem(position)
        }
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.hs_market_sub
    }

    /**
     * 板块轮动
     */
    private fun initBlockSortView() {
        // Three columns with vertical scrolling turned off, so the grid never scrolls by itself.
        val layoutManager = object : GridLayoutManager(context, 3) {
           override fun canScrollVertically(): Boolean {
                return false;
            }
        }
        // 设置分割线
        val spacing = GridSpacingDecoration(0, 8, 8, 0)
        binding?.blockSortList?.addItemDecoration(spacing)

        backgroundColors = intArrayOf(
            ViewUtils.getThemeColor(context, R.attr.main_increase_drop_gray_bg),
            ViewUtils.getThemeColor(context, R.attr.main_increase_bg),
            ViewUtils.getThemeColor(context, R.attr.main_decrease_bg)
        )
        textColors = intArrayOf(
            ViewUtils.getThemeColor(context, R.attr.main_increase_drop_gray_txt),
            ViewUtils.getThemeColor(context, R.attr.main_increase_txt),
            ViewUtils.getThemeColor(context, R.attr.main_decrease_txt)
        )
        // context!! throws if the fragment is detached. Each row shows block and lead-stock rises
        // formatted with 2 decimals.
        blockSortAdapter = ItemAdapter(
            context!!,
            R.layout.item_block_sort,
            ArrayList<BlockSort>()
        ) { holder, item, _ ->
            val mBlockLayout = holder.findViewById<LinearLayout>(R.id.mBlockLayout)
            val tvBlockName = holder.findViewById<TextView>(R.id.tvBlockName)
            val tvBlockRise = holder.findViewById<TextView>(R.id.tvBlockRise)
            val tvLeadStockName = holder.findViewById<TextView>(R.id.tvLeadStockName)
            val tvLeadStockRise = holder.findViewById<TextView>(R.id.tvLeadStockRise)

            tvBlockName!!.text = item.blockName
            tvBlockRise!!.text = NumberFormatter.formatFixed(item.indexRise, 2)
            tvLeadStockName!!.text = item.stockName
            tvLeadStockRise!!.text = NumberFormatter.formatFixed(item.stockRiseRate, 2)

            // All five views are colored by the block's indexRise, including the lead-stock
            // fields, not by stockRiseRate.
            applyColor(mBlockLayout!!, item.indexRise)
            applyColor(tvBlockName, item.indexRise)
            applyColor(tvBlockRise, item.indexRise)
            applyColor(tvLeadStockName, item.indexRise)
            applyColor(tvLeadStockRise, item.indexRise)
        }
        binding?.blockSortList?.layoutManager = layoutManager
        binding?.blockSortList?.adapter = blockSortAdapter
        blockSortAdapter?.setOnItemClickListener { parent, view, position, id ->
            onBlockItemClick(
                parent,
                view,
                position,
                id
            )
        }
    }

    private fun onBlockItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val stockList = ArrayList<BaseStock>()
        // Wraps every block in adapter order as a BaseStock so the detail screen gets the whole
        // list, with the clicked position as its start index; the !! throws if the adapter was
        // never created.
        val items = blockSortAdapter?.items!!
        for (item in items) {
            val stock  = BaseStock(item.blockMarket, item.blockCode)
            stockList.add(stock)
        }
        StockDetailActivity.start(mActivity, Bundle(), stockList, position, "")
    }

    private fun onUnusualDataChanged(list: List<HsBlockUnusualChange>?) {
        // 首次数据延迟1秒再显示
        if (firstLoad) {
            firstLoad = false
            // The first emission is shown after 1000 ms; later emissions replace the strip at
            // once.
            postDelayed2({ submitBlockList(list) }, 1000L)
        } else {
            setBlockList(list)
        }
    }

    private fun submitBlockList(list: List<HsBlockUnusualChange>?) {
        setBlockList(list)
    }

    private fun onBlockSortChanged(blockSort: List<BlockSort>?) {
        // Null or empty results are ignored, so the grid keeps its previous rows.
        if (blockSort.isNullOrEmpty()) {
            return
        }
        blockSortAdapter?.updateItems(blockSort)
    }

    private fun onRiseClick(view: View) {
        openPage(74333)
    }

    private fun onFallClick(view: View) {
        openPage(53000)
    }

    private fun onTabSelected(
        binding: HsMarketSubBinding,
        view: View?,
        item: ViewItem,
        position: Int
    ) {
        // Passing false switches pages without the smooth-scroll animation.
        binding.viewPager.setCurrentItem(position, false)
    }

    private fun onFilterSelected(view: View?, item: ViewItem, position: Int) {
        loadAnalysisByType(position)
    }

    /**
     * 展示异动数据
     */
    private fun showFlipper() {
        binding?.unusualFlipper?.visibility = View.VISIBLE
    }

    /**
     * 刷新当前页面数据
     */
    private fun refreshCurrentTab() {
        // Reloads both data sets: unusual changes for the strip, then block sorts for the selected
        // analysis tab.
        refreshViewModel()
        refreshByTab()
    }

    /**
     * 按tab位置请求分析数据
     */
    private fun loadAnalysisByType(position: Int) {
        // Position 0 and any position other than 1 both call loadBlockSorts, with different arguments.
        when (position) {
            // Positions 0 and 1 both pass 208 and differ only in the second argument, while every
            // other position passes 203.
            0 -> {
                getRiseFallViewModel().loadBlockSorts(208)
            }
            1 -> {
                getRiseFallViewModel().loadBlockSorts(208, false)
            }
            else -> {
                getRiseFallViewModel().loadBlockSorts(203)
            }
        }
    }

    /**
     * TextViews get a text color and ViewGroups such as the row's LinearLayout get a background;
     * other views are left unchanged.
     */
    private fun applyColor(view: View, value: Double) {
        if (view is TextView) {
            view.setTextColor(ViewUtils2.getChangeColorFromArray(view.context, value, textColors))
        } else if (view is ViewGroup) {
            view.setBackgroundColor(
                ViewUtils2.getChangeColorFromArray(
                    view.context,
                    value,
                    backgroundColors
                )
            )
        }
    }

    private fun startAutoRefresh() {
        // A new single-thread pool is made on each start, with startTime as the first delay.
        // Pairing it with stopAutoRefresh in onPause keeps one schedule alive at a time.
        refreshExecutor = Executors.newScheduledThreadPool(1)
        refreshTask = refreshExecutor?.scheduleAtFixedRate(
            createRefreshTask,
            startTime,
            refreshIntervalMs,
            TimeUnit.MILLISECONDS
        )
    }

    private fun startFlipping() {
        binding?.unusualFlipper?.startFlipping()
    }

    private fun stopAutoRefresh() {
        // cancel(true) may interrupt a run already in progress; shutdown then stops the executor
        // from taking new work.
        refreshTask?.cancel(true)
        refreshTask = null
        refreshExecutor?.shutdown()
        refreshExecutor = null
    }

    private fun openPage(pageId: Int) {
        // context!! throws if the fragment is no longer attached when an entry is clicked.
        BaseFragmentActivity.start(context!!, pageId, Bundle())
    }

    private fun setBlockList(list: List<HsBlockUnusualChange>?) {
        // For a null or empty list the strip gets a single default HsBlockUnusualChange, so it
        // always holds at least one item.
        if (!list.isNullOrEmpty()) {
            sortAdapter?.setChanges(list)
        } else {
            val ls = ArrayList<HsBlockUnusualChange>()
            ls.add(HsBlockUnusualChange())
            sortAdapter?.setChanges(ls)
        }
    }
}
