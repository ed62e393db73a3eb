/*
 * Shows a horizontally paged, auto-rotating carousel of subclass-supplied items, with a page
 * indicator, an empty-state label and a "more" label. initViews binds the views, sizes the pager
 * and root, then calls setupPager to build the adapter, the auto-scroll Runnable and the
 * page-change callback. Each time the fragment is shown, the subclass's request runs, and its
 * results go through bindData, which toggles visibility, resets the page, starts or stops rotation
 * and rebuilds the stock list. Rotation only runs after a first non-empty bind; it stops in
 * onPause and is torn down in onDestroyView.
 */
package com.cyvivio.app.main.market.fragment

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.entity.BaseStock
import net.valvarex.toolkit.common.StockNameInfo
import unnamed.BaseListAdapter
import unnamed.GuideViewBinding
import unnamed.ViewUtils

/**
 * - 自动翻页切换内容，通过 viewPager2 的 currentItem 间接实现
 */
abstract class BannerFragment<B : StockNameInfo> : BaseFragment2() {

    /**
     * Set in initViews and cleared in onDestroyView; every use goes through ?., so calls after the
     * view is destroyed do nothing.
     */
    protected var binding: GuideViewBinding? = null
    private var adapter: BaseListAdapter<B>? = null
    /**
     * Set true by the first non-empty bindData and never reset, so an empty bind later does not
     * stop onResume from restarting rotation.
     */
    private var hasData = false

    /** 自动轮播 Runnable */
    private var autoScrollTask: Runnable? = null
    /**
     * Page the Runnable advances from; kept in step by onPageSelected and reset to 0 by bindData.
     */
    private var currentPage = 0

    /**
     * Cleared and refilled in place by updateStocks, so the list returned by getStocks reflects
     * later binds.
     */
    private val stocks = mutableListOf<BaseStock>()

    /** 自动轮播间隔（ms） */
    private val autoScrollDelay = 6000L

    override fun initViews(view: View?) {
        val rootView = view ?: requireView()
        val binding = GuideViewBinding.bind(rootView).also { this.binding = it }
        // Deferred with post so the pager's layoutParams are in place when the height is written.
        binding.pager.post { binding.pager.layoutParams.height = getPagerHeight() }
        binding.secondLabel?.apply {
            text = getMoreTitle()
            setOnClickListener { onMoreClicked() }
        }
        binding.root.layoutParams.height = getBannerHeight()
        setupPager()
    }

    /**
     * Adds 49dp for the labels and indicator; for a 300px pager at density 2 the banner is 300 +
     * 98 = 398px.
     */
    open fun getBannerHeight() = getPagerHeight() + ViewUtils.dp2px(context, 49F)

    protected fun getStocks(): List<BaseStock> = stocks

    open fun getMoreTitle(): String = context!!.getString(R.string.home_live_title_more)

    /** 创建轮播页 View */
    abstract fun createItemView(parent: ViewGroup): View

    /** 绑定轮播页数据 */
    abstract fun bindItemView(view: View, data: B, i: Int)
    abstract fun getPagerHeight(): Int

    abstract fun onMoreClicked()

    abstract fun onItemClick(item: B, position: Int)

    protected fun bindData(data: List<B>?) {
        // Null or empty data shows only firstLabel; hasData and currentPage keep their previous
        // values.
        if (data.isNullOrEmpty()) {
            binding?.guideView?.visibility = View.GONE
            binding?.firstLabel?.visibility = View.VISIBLE
            binding?.pager?.visibility = View.GONE
        } else {
            val count = data.size
            // When setupPager has not run or the view is destroyed, adapter is null and this whole
            // block is skipped, though stocks are still updated below.
            adapter?.apply {
                setItems(data)
                currentPage = 0
                if (itemCount >= 1) {
                    val startPosition = if (itemCount == 1) 0 else 1
                    binding?.pager?.setCurrentItem(startPosition)
                }

                //更新轮播指示器
                if (count > 1) {
                    binding?.guideView?.apply {
                        visibility = View.VISIBLE
                        setPageAndCount(count, 0)
                        setCurrentIndex(0)
                    }
                    binding?.pager?.apply {
                        offscreenPageLimit = data.size
                        setCurrentItem(0)
                    }
                    post2 { startAutoScroll() }
                } else {
                    stopAutoScroll()
                    binding?.guideView?.visibility = View.GONE
                    binding?.pager?.setCurrentItem(0)
                }
                binding?.apply {
                    firstLabel?.visibility = View.GONE
                    pager.visibility = View.VISIBLE
                }
                hasData = true
            }
        }

        //更新股票列表
        updateStocks(data)
    }

    private fun setupPager() {
        adapter = object : BaseListAdapter<B>() {
            override fun createItemView(parent: ViewGroup): View {
                val view = this@BannerFragment.createItemView(parent)
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                return view
            }

            override fun bindItem(view: View, data: B, i: Int) {
                // The listener is reset on every bind, so it reports the item and index currently
                // shown in this view.
                view.setOnClickListener { onItemClick(data, i) }
                bindItemView(view, data, i)
            }
        }
        // Advances one page and wraps: with 3 items, page 2 becomes 3, which is ≥ 3, so it goes
        // back to 0. If adapter is null the count is 0 and the page is always 0.
        autoScrollTask = Runnable {
            currentPage++
            if (currentPage >= adapter?.itemCount ?: 0) {
                currentPage = 0
            }
            binding?.pager?.apply{
                setCurrentItem(currentPage, true)
                // Reposts itself, so rotation continues until stopAutoScroll removes it.
                postDelayed(
                    autoScrollTask,
                    autoScrollDelay
                )
            }

        }
        val selectedColor = ViewUtils.getAttrColor(context, R.attr.guideViewShaderColor)
        val guideDisableColor = ViewUtils.getAttrColor(context, R.attr.guideViewDisableColor)

        binding?.guideView?.apply {
            setColors(guideDisableColor, selectedColor)
            visibility = View.VISIBLE
        }

        binding?.pager?.apply {
            adapter = this@BannerFragment.adapter
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Runs for swipes as well as timed moves, so the indicator and currentPage
                    // follow the user and the 6000ms delay restarts after each selection.
                    binding?.guideView?.setCurrentIndex(position)
                    currentPage = position
                    startAutoScroll()
                }
            })
        }
    }

    /** 启动/重置自动轮播 */
    private fun startAutoScroll() {
        // Cancels any pending run first, so the delay is counted again from this call.
        stopAutoScroll()
        binding?.pager?.postDelayed(autoScrollTask, autoScrollDelay)
    }

    /** 停止自动轮播 */
    private fun stopAutoScroll() {
        binding?.pager?.removeCallbacks(autoScrollTask)
    }

    override fun onResume() {
        super.onResume()
        if (hasData) startAutoScroll()
    }

    override fun onPause() {
        if (hasData) stopAutoScroll()
        super.onPause()
    }

    override fun onDestroyView() {
        // Stops before nulling the task, because removeCallbacks has to be given the same Runnable
        // instance that was posted.
        stopAutoScroll()
        autoScrollTask = null
        adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun getLayoutId() = R.layout.view_banner_content

    override fun onFragmentShownChanged(isResumed: Boolean) {
        super.onFragmentShownChanged(isResumed)
        // Reloads every time the fragment becomes shown, not only the first time.
        if (isResumed) {
            request()
        }
    }

    abstract fun request()

    private fun updateStocks(dataList: List<B>?) {
        // Each item becomes a BaseStock with its market, its code (null becomes "") and its name;
        // a null list yields an empty list.
        val tmpStocks = dataList?.map {
            BaseStock(it.iStockMarket, it.iStockCode ?: "").apply {
                name = it.isStockName
            }
        } ?: emptyList()
        stocks.clear()
        if (tmpStocks.isNotEmpty()) {
            stocks.addAll(tmpStocks)
        }
    }
}
