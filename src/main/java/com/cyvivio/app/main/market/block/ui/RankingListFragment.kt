/*
 * Shows a paged ranking of stock quotations on top of AbsStockQuoteFragment, configured by
 * listType, source, showAll and flag read back from the arguments that newInstance writes.
 * RiseFallStopViewModel feeds it two ways: marketRankingData brings pages requested by request and
 * loadRange and is routed to the data, empty or error handlers, while symbolRankingData refreshes
 * the rows already in the adapter after submitList asks for them on page show. One sortParams
 * object is built in initViews from listType and then changed in place by header sort clicks and
 * paging. begin holds the offset of the next page and is reset to 0 whenever the ranking starts
 * over.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import com.cyvivio.util.FunctionPermissionChecker
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.CellView
import net.valvarex.quote.list.ListCell
import net.valvarex.quote.list.CellView as TitleCell
import net.valvarex.quote.sdk.SortParams
import net.valvarex.quote.sdk.entity.Quotation
import unnamed.DebouncedClickListener
import unnamed.PrintUtils
import unnamed.RiseFallStopViewModel
import unnamed.ViewUtils

/**
 * 个股排行列表
 */
class RankingListFragment : AbsStockQuoteFragment<Quotation>() {
    /**
     * Selects the header array, the default sort column and direction, and the sort tag.
     */
    private var listType = 0
    private val viewModel by lazy { ViewModelProvider(this).get(RiseFallStopViewModel::class.java) }
    private var showAll = false
    private var sortParams: SortParams? = null
    private var flag: Boolean = false
    /**
     * With 1 the request asks for this source together with 1001; any other value asks for the
     * source alone.
     */
    private var source = 1
    /** Offset of the next page; advanced by the rows each page brings. */
    private var begin = 0

    override fun getHeaderArrayId(): Int {
        return if (listType == 2) R.array.row_index_ranking_list else R.array.row_index_ranking_list1
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        // Posted, as the base class posts it: refreshData2 (run by initData) still sets refreshLayout's colours.
        postOnMainThread(Runnable { restoreListLayout() })
        viewModel.symbolRankingData.observe(this, Observer { newList ->
            postOnMainThread(Runnable {
                // A null or empty refresh is ignored so the rows on screen stay as they were.
                if (!newList.isNullOrEmpty()) {
                    PrintUtils.debugLog.infoMessage("个股排行定时列表数据更新数量：${newList.size}")
                    adapter.setItems(newList, false)
                }
            })
        })
        viewModel.marketRankingData.observe(this, Observer { list ->
            postOnMainThread(Runnable {
                when {
                    // A null list goes to the error handler and an empty one to the empty state;
                    // otherwise the rows replace the list from position 0.
                    list == null -> {
                        onUpdateError(-221216, "list is null")
                    }
                    list.isEmpty() -> {
                        onUpdateEmptyList("list is empty")
                        refreshEmptyList()
                    }
                    else -> {
                        onUpdateDataList(list, 0, "success")
                    }
                }
            })
        })
        // Default sort by listType, as used when listType has already been read: 0 sorts by field
        // 21 descending, 1 by 21 ascending, 2 by 13 descending, 3 by 43 descending, 4 by 43
        // ascending, and any other value by 13 ascending.
        sortParams = SortParams(
                begin = 0, count = getRequestCount()
        ).also {
            when (listType) {
                0, 1 -> {
                    sortColumn = 21
                    it.sortField = QuoteFieldUtils.fieldByCode(21)
                }
                3, 4 -> {
                    sortColumn = 43
                    it.sortField = QuoteFieldUtils.fieldByCode(43)
                }
                else -> {
                    sortColumn = 13
                    it.sortField = QuoteFieldUtils.fieldByCode(13)
                }
            }
            it.desc = listType == 0 || listType == 2 || listType == 3
        }
        // Restores the header arrow: 1 for descending, 0 for ascending.
        restoreSort(sortColumn, if (sortParams?.desc == true) 1 else 0)
    }

    override fun onDataLoaded(data: MutableList<Quotation>?) {
        if (data != null) {
            // Advances the offset by the rows delivered, so two pages of 20 leave begin at 40;
            // clearing the loading flag lets the next loadRange run.
            begin += data.size
        }
        setLoading2(false)
    }

    override fun onCellStateChanged(titleCell: ListCell, sortValue: String, sortField: Int) {
        super.onCellStateChanged(titleCell, sortValue, sortField)
        // The first begin is the fragment's offset; inside apply, begin resolves to the request's
        // own field, so both restart at 0. "D" sorts descending, "A" ascending, and any other
        // value keeps the previous direction.
        begin = 0
        sortParams?.apply {
            this.sortField = QuoteFieldUtils.fieldByCode(sortField)
            begin = 0
            count = getRequestCount()
            if ("D" == sortValue) {
                this.desc = true
            } else if ("A" == sortValue) {
                this.desc = false
            }
        }
        request()
    }

    fun onRefreshCompleted() {
    }

    /**
     * Without showAll the list gets a fixed height of count rows plus the title row: with rows of
     * 150 px, a 1 px divider, 5 rows and a 120 px title that is (150 + 1) * 5 + 120 = 875.
     */
    override fun onFooterChanged(listView: ListView, count: Int) {
        if (!showAll) {
            val dividerHeight = listView.dividerHeight
            val height = (getHeight() + dividerHeight) * count + getTitleRow().height
            val params = listView.layoutParams
            params?.height = height
        } else {
            super.onFooterChanged(listView, count)
        }
    }

    fun getHeight(): Int {
        return ViewUtils.dpToPx(50f)
    }

    /**
     * Asks for fresh quotes for the rows already loaded, only when ready, resumed and shown.
     */
    override fun onPageShow(resumed: Boolean) {
        super.onPageShow(resumed)
        if (isReady && isResumed && isShown) {
            submitList()
        }
    }

    /**
     * Becoming visible requests the ranking at once; becoming hidden runs refreshData after 500
     * ms.
     */
    override fun onPageVisibilityChanged(visible: Boolean) {
        super.onPageVisibilityChanged(visible)
        if (visible) {
            request()
        } else {
            postRunnable(Runnable { refreshData() }, 500L)
        }
    }

    fun request() {
        if (source == 1) {
            // sortParams!! throws if this runs before initViews has built it.
            viewModel.loadMarketRanking(intArrayOf(source, 1001), sortParams!!)
        } else {
            viewModel.loadMarketRanking(intArrayOf(source), sortParams!!)
        }
    }

    override fun loadRange(start: Int, count: Int) {
        // A load from 0 starts the ranking over and replaces the rows; later pages are appended.
        if (start == 0) begin = 0
        // Calls are ignored while a load is in flight; the loading footer shows only for later
        // pages, and the request's begin is taken from the fragment's offset.
        if (!isLoading2()) {
            setLoading2(true)
            setLoading(start != 0)
            sortParams?.begin = begin
            sortParams?.count = getRequestCount()
            request()
            PrintUtils.debugLog.debug("全部排行数据请求",
                    "begin = ${sortParams?.begin}, count = ${sortParams?.count}, requestCount = ${getRequestCount()}")
        }
    }

    private fun submitList() {
        PrintUtils.debugLog.infoMessage("个股排行定时列表数据：AdapterList:${adapterItems.size}")
        // Sends a copy of the adapter rows so the refresh works on a fixed snapshot.
        viewModel.loadSymbolRanking(ArrayList(adapterItems), sortParams!!)
    }

    override fun getItemKey(entity: Quotation?): String {
        return entity?.key ?: ""
    }

    override fun createTitleCell(context: Context?, title: String?, columnIndex: Int): CellView {
        // A click checks the "hq_btsz" function permission, lets checkOrShowDialog react to the
        // result, and opens the sort editor only when it is enabled.
        val header = SortHeaderItem({ view ->
            view.setOnClickListener(object : DebouncedClickListener() {
                override fun onViewClicked(it: View?) {
                    val enabled = FunctionPermissionChecker.isFunctionEnabled(requireContext(), "hq_btsz")
                    FunctionPermissionChecker.checkOrShowDialog(enabled, requireContext())
                    if (enabled) {
                        showSortEdit()
                    }
                }
            })
        }, title ?: "", 0, 0, isFirstColumnClickable())
        header.inflate(requireContext())
        return header
    }

    override fun onCellBind(view: CellView?, data: Quotation, position: Int, viewPosition: Int, columnKey: String?, targetDataCell: CellStyle, tickIndex: Int) {
        // Position -1 gets the quotation itself as its tag and a market icon derived from
        // marketId; every other position is filled for its columnKey.
        if (viewPosition == -1) {
            targetDataCell.dataTag = data
            targetDataCell.cardColor = ViewUtils.getMarketIconRes(MarketUtils.getMarketCode(data.marketId))
        } else {
            fillCellData(targetDataCell, columnKey, data)
        }
    }

    override fun getSortTag(): String {
        return if (listType == 2) "TAG_HS_RANKING_HSB" else "TAG_HS_RANKING"
    }

    override fun restoreShowState(bundle: Bundle?) {
        super.restoreShowState(bundle)
        bundle?.apply {
            listType = getInt("arg6", 0)
            getInt("arg_two", 0)
            source = getInt("from", 1)
            getBoolean("needRequestDataFirstly", false)
            showAll = getBoolean("isAll", false)
            flag = getBoolean("flag", false)
        }
    }

    fun isFlagged(): Boolean {
        return flag
    }

    fun onPageChanged(position: Int, observeMode: Int) {
    }

    fun hasMoreData(): Boolean {
        return false
    }

    override fun getIsStartFun(): Boolean {
        return true
    }

    fun getRequestCount(): Int {
        // Page size used by loadRange, header sort changes and the initial sortParams.
        return 20
    }

    companion object {
        /**
         * Always creates the list with isAll false, so onFooterChanged fixes the list height.
         */
        fun create(from: Int, type: Int, index: Int, needRequestDataFirstly: Boolean, flag: Boolean = false): RankingListFragment {
            return newInstance(from, type, index, needRequestDataFirstly, false, flag)
        }

        fun newInstance(from: Int, type: Int, index: Int, needRequestDataFirstly: Boolean, isAll: Boolean, flag: Boolean): RankingListFragment {
            val fragment = RankingListFragment()
            val args = Bundle()
            args.putInt("arg6", type)
            args.putInt("arg_two", index)
            args.putInt("from", from)
            args.putBoolean("needRequestDataFirstly", needRequestDataFirstly)
            args.putBoolean("isAll", isAll)
            args.putBoolean("flag", flag)
            fragment.arguments = args
            return fragment
        }
    }
}
