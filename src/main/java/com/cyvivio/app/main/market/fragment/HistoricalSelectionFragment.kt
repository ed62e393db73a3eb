/*
 * Base screen for historical stock selection that subclasses complete with the data request,
 * market name, scroll support and adapter. initViews binds the layout, builds the tabs and calls
 * onViewReady, which creates the adapter and wires the list. initData then builds the date-range
 * picker. A tab change clears the list and maps the tab position to currentType. The last tab
 * opens the picker instead, and a picked range is formatted into dateRange and passed to
 * requestData. Subclasses feed loaded rows into updateSelectedStocks and switch panels with
 * setContentVisible.
 */
package com.cyvivio.app.main.market.fragment

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.cyvivio.app.R
import com.cyvivio.app.base.AdapterHost
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.base.recycler.GridSpacingDecoration
import com.cyvivio.app.base.recycler.ScrollListener
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.entity.ViewItem
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.feature.widget.DateRangePickerDialog
import net.valvarex.toolkit.common.StockNameInfo
import unnamed.DateTimeUtils
import unnamed.DisplayUtils
import unnamed.HistorySelectionViewModel
import unnamed.LayoutBinding
import unnamed.ViewModelFactory

/**
 * 历史选股基类：封装 Tab、日期范围、分页与页脚 loading 等共性逻辑，
 * 由子类提供数据请求、市场名称与空数据文案。
 */
abstract class HistoricalSelectionFragment<B> : BaseFragment2(), AdapterHost<B>
        where B : StockNameInfo {

    /**
     * Assigned only in onViewReady, so onTabChanged, resetAndRequest and the click handler must
     * not run before it.
     */
    protected lateinit var adapter: FooterListAdapter<B>

    // Tab 切换逻辑
    private val tabItems = mutableListOf<ViewItem>()
    /**
     * Only assigned positions other than the last (date-picker) tab, so it names the tab to return
     * to when the picker closes without a custom range.
     */
    private var selectedTabIndex = 0
    /**
     * Handed whole to the detail screen together with the clicked position, so its order must
     * match the adapter's rows.
     */
    protected val selectedStocks = mutableListOf<BaseStock>()

    // 参数相关
    protected val viewModel: HistorySelectionViewModel by viewModels { ViewModelFactory() }
    /**
     * Written only by applyDateRange, as a pair of "yyyy-MM-dd" strings.
     */
    protected var dateRange: Pair<String, String>? = null
        private set
    protected var currentType: HistorySelectionViewModel.TimeRange = HistorySelectionViewModel.TimeRange.ALL
    private var datePicker: DateRangePickerDialog? = null
    private val datePattern = "yyyyMMdd"
    protected open fun getPlaceholderText(): String = "- ${getString(R.string.stock_field_invalid)} -"
    /**
     * 市场名称，用于拼接详情页标题
     */
    abstract fun getMarketName(): String

    /**
     * 列表项点击：股票代码有效时跳转个股详情页
     */
    private fun onStockItemClick(
        adapter: FooterListAdapter<B>,
        adapterView: AdapterView<*>?,
        itemView: View?,
        position: Int,
        id: Long
    ) {
        // A null item reaches the early return too, because the safe call makes the code null.
        val selected = adapter.getItem(position)
        if (selected?.iStockCode.isNullOrEmpty()) {
            return
        }
        StockDetailActivity.start(
            adapter.context,
            Bundle(),
            selectedStocks,
            position,
            "${getMarketName()}详情"
        )
    }

    /**
     * Nulled in onDestroyView, and every use goes through a safe call, so view updates after that
     * do nothing.
     */
    protected var binding: LayoutBinding? = null
        private set

    override fun getTitle(): String = getString(R.string.historical_selection)

    override fun getLayoutId(): Int = R.layout.layout

    override fun initViews(view: View?) {
        // Bound before setupTabs, which needs binding to reach the tab view.
        binding = LayoutBinding.bind(view ?: requireView())
        setupTabs()
        onViewReady()
    }

    override fun initData() {
        setupDatePicker(viewModel.getRecentDates())
    }

    // 根据传入的数据同步供详情页使用的股票列表
    protected fun updateSelectedStocks(datas: List<B>?, append: Boolean) {
        // A null code becomes an empty string, and null input yields an empty list, so a
        // non-append call with null simply clears the list.
        val stocks = datas?.map { data ->
            BaseStock(data.iStockMarket, data.iStockCode ?: "").apply {
                name = data.isStockName
            }
        }.orEmpty()
        // Append mode adds a further page. Otherwise the list is replaced so its positions restart
        // at zero, like the adapter's.
        if (append) {
            addSelectedStocks(stocks)
        } else {
            selectedStocks.clear()
            addSelectedStocks(stocks)
        }
    }

    private fun addSelectedStocks(stocks: List<BaseStock>) {
        if (stocks.isNotEmpty()) {
            selectedStocks.addAll(stocks)
        }
    }

    /**
     * 当前页面是否需要监听列表滚动（true 时为列表添加 ScrollListener）。
     */
    abstract fun supportsScrollLoad(): Boolean

    /**
     * 视图万事俱备后的初始化
     **/
    override fun onViewReady() {
        adapter = createAdapter()
        val horizontalSpacing = DisplayUtils.dpToPx(context, 6f)
        val verticalSpacing = DisplayUtils.dpToPx(context, 16f)
        binding?.recyclerView?.apply {
            // Inside apply, a bare adapter resolves to the RecyclerView's own property, so the
            // fragment's field has to be qualified.
            adapter = this@HistoricalSelectionFragment.adapter
            // Spacing of 6dp horizontally and 16dp vertically, passed in vertical, horizontal,
            // vertical, horizontal order.
            addItemDecoration(GridSpacingDecoration(verticalSpacing, horizontalSpacing, verticalSpacing, horizontalSpacing))
        }?.run {
            if (supportsScrollLoad()) {
                addOnScrollListener(object : ScrollListener() {
                    override fun onScrolled(recyclerView: View?) {
                        onRecyclerScrolled(recyclerView)
                    }
                })
            }
        }

        adapter.setHasMore(true)
        adapter.setPageSize(1, false)
        adapter.setOnItemClickListener { adapterView, itemView, i, l ->
            onStockItemClick(adapter, adapterView, itemView, i, l)
        }
    }

    /**
     * 滚动了
     */
    protected open fun onRecyclerScrolled(recyclerView: View?) = Unit

    /**
     * Position maps as 0 to ALL, 1 to DAY3, 2 to DAY5, 3 to MONTH1 and 4 to CUSTOM, with anything
     * else falling back to ALL.
     */
    protected open fun onTabChanged(position: Int) {
        adapter.replaceItems(emptyList())
        adapter.showFooterLoading()
        binding?.apply {
            recyclerView.isVisible = false
            summaryLayout.isVisible = false
            contentLayout.isVisible = false
        }
        currentType = when (position) {
            1 -> HistorySelectionViewModel.TimeRange.DAY3
            2 -> HistorySelectionViewModel.TimeRange.DAY5
            3 -> HistorySelectionViewModel.TimeRange.MONTH1
            4 -> HistorySelectionViewModel.TimeRange.CUSTOM
            else -> HistorySelectionViewModel.TimeRange.ALL
        }
        // The picker branch neither requests data nor updates selectedTabIndex. Loading waits for
        // applyDateRange, and cancelling falls back to the remembered tab.
        if (position == tabItems.lastIndex) {
            showTodayInDatePicker()
        } else {
            resetAndRequest()
            selectedTabIndex = position
        }
    }

    /**
     * Shows the loading view and empties the list before the subclass request, so old rows never
     * remain beside new results.
     */
    protected open fun resetAndRequest(range: Pair<String, String>? = null) {
        binding?.loadingView?.isVisible = true
        adapter.replaceItems(emptyList())
        requestData(range)
    }

    /**
     * 请求数据，range 为所选日期范围
     */
    abstract fun requestData(range: Pair<String, String>? = null)

    private fun setupTabs() {
        val labels = resources.getStringArray(R.array.tab_historical_selection)
        tabItems.clear()
        var index = 0
        // index++ is a post-increment, so the first label gets id "0" and index becomes 1, making
        // its flag true. The second label gets "1" with index 2, so only the first tab is created
        // with the flag set.
        labels.forEach{ label ->
            val tab = ViewItem.createItem(
                label,
                (index++).toString(),
                index == 1
            )
            tabItems.add(tab)
        }
        binding?.tabView?.apply {
            setTabs(tabItems) { _, _, position ->
                onTabChanged(position)
            }
            setUseTypeface(true)
        }
    }

    private fun setupDatePicker(options: List<String>?) {
        val processedDates = mutableListOf<String>()
        // Falls back to today in yyyyMMdd when there are no recent dates, so processedDates is
        // never empty and last() below cannot throw.
        if (options.isNullOrEmpty()) {
            processedDates.add(DateTimeUtils.getLocalTime(datePattern))
        } else {
            processedDates.addAll(options)
        }
        datePicker = DateRangePickerDialog(
            requireContext(),
            object : DateRangePickerDialog.DateRangeListener() {
                override fun onRangeSelected(startMillis: Long, endMillis: Long) {
                    // The picker has already moved the end to the end of its day, so the end day
                    // is included as it is.
                    applyDateRange(startMillis, endMillis)
                }

                override fun onRangeConfirmed(startMillis: Long, endMillis: Long, usedCustomDate: Boolean) {
                    // Without a custom date, the tab bar goes back to the previous tab and that
                    // tab is reloaded.
                    if (!usedCustomDate) {
                        binding?.tabView?.setCurrentItem(selectedTabIndex)
                        onTabChanged(selectedTabIndex)
                    }
                }
            },
            processedDates,
            datePattern
        ).apply {
            setCancelableFlag(true)
            setLoopEnabled(false)
            setAnimEnabled(false)
            // Seeded from the last entry of the list, read with datePattern and shown as
            // "yyyy-MM-dd".
            setDateParts(
                processedDates.last(),
                datePattern,
                "yyyy-MM-dd",
                false
            )
        }
    }

    private fun showTodayInDatePicker() {
        // Today is formatted as "yyyy/MM/dd", and the same pattern is passed as both the input and
        // output format.
        val todayText = DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "yyyy/MM/dd")
        val pattern = "yyyy/MM/dd"
        datePicker?.showWithDate(todayText, pattern, pattern)
    }

    /**
     * Both ends are reduced to calendar days in "yyyy-MM-dd", so the times of day from the picker
     * are dropped here.
     */
    private fun applyDateRange(startMillis: Long, endMillis: Long) {
        val startDate = DateTimeUtils.formatWithPattern(startMillis, "yyyy-MM-dd")
        val endDate = DateTimeUtils.formatWithPattern(endMillis, "yyyy-MM-dd")
        dateRange = startDate to endDate
        resetAndRequest(dateRange)
    }

    /**
     * True shows the summary and content panels and hides the list, false does the reverse, and
     * the loading view is hidden in both cases.
     */
    protected fun setContentVisible(todayVisible: Boolean) {
        binding?.apply {
            contentLayout.isVisible = todayVisible
            summaryLayout.isVisible = todayVisible
            recyclerView.isVisible = !todayVisible
            loadingView.isVisible = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that later safe-call updates become no-ops.
        binding = null
    }

}
