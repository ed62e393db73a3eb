/*
 * Shows core hotspot rows in a quote list whose headers, sort tag and first-column clickability
 * all depend on the day period held in the activity-scoped CoreHotspotViewModel. Sorting, header
 * switches and pull-to-refresh are not handled here: they go to the parent through the Interaction
 * captured in onAttach, and the parent loads the data and pushes it back into this list. Tapping
 * column 59 of a row requests that block's limit-up stocks. The observer registered in
 * refreshData2 opens LimitUpQuantityActivity only once per request, because detailRequested acts
 * as a one-shot flag. setDate should run before any detail request, because the stored date is
 * sent with it.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.Interaction
import com.cyvivio.app.main.api.entity.CoreHotspot
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.corehotspot.activity.LimitUpQuantityActivity
import com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment
import com.cyvivio.app.main.market.block.ui.DhQuoteCellBinder
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.CellView
import net.valvarex.quote.list.HeaderCell
import net.valvarex.quote.list.ListCell
import unnamed.CoreHotspotViewModel
import unnamed.DayPeriod
import unnamed.LimitUpQuantityViewModel
import unnamed.ViewModelFactory
import unnamed.ViewUtils
import unnamed.ViewUtils2
import unnamed.setCommonChangeHeaderTitleListener

class CoreHotspotListFragment : AbsStockQuoteFragment<CoreHotspot>() {

    private var date: String = ""
    // 梯队数据
    private var blockId: Int? = -1
    /**
     * Set by requestBlockDetail and cleared by the observer, so a later delivery of limitUpStocks
     * without a new tap does not reopen the activity.
     */
    private var detailRequested = false
    private var interaction: Interaction? = null

    /**
     * Scoped to this fragment, unlike sharedViewModel, which the activity scope shares with the
     * parent tab fragment.
     */
    private val listViewModel by lazy {
        ViewModelProvider(this).get(LimitUpQuantityViewModel::class.java)
    }

    private val sharedViewModel by activityViewModels<CoreHotspotViewModel> {
        ViewModelFactory()
    }

    override fun getFirstDrawable(): Drawable? {
        return ViewUtils.getDrawable(requireContext(), R.drawable.main_list_top)
    }

    override fun bindCell(
        contentCell: CellView?, data: CoreHotspot, position: Int, rowIndex: Int,
        scheme: String?, targetDataCell: CellStyle, column: Int
    ) {
        // For rowIndex -1 the cell only keeps the row as its dataTag; otherwise the binder fills
        // it, and column 59 also gets a click action keyed by the cell's first argument name.
        if (rowIndex!=-1){
            DhQuoteCellBinder.fillCoreHotspotCell( requireContext(), getColumnIndex(scheme), targetDataCell, data , date)
            if (column == 59) {
                targetDataCell.actions[targetDataCell.argName(0)] = Runnable {
                    requestBlockDetail(data)
                }
            }
        }else{
            targetDataCell.dataTag = data
        }
    }

    override fun getHeaderArrayId(): Int {
        // The one-day and the multi-day periods use different header arrays; loadTitles then puts
        // the period label into each title.
        var headerId =
        if (sharedViewModel.getSortTypeName() == DayPeriod.ONE_DAY.label) {
            R.array.core_hotspot_one_day_header_simple
        } else {
            R.array.core_hotspot_n_days_header_simple
        }

        return headerId
    }

    override fun refreshData2() {
        super.refreshData2()
        titleBar.setLoadingTextRes(R.string.title_market_top)
        // Default sort is column 56 with sort type 1.
        restoreSort(56, 1)

        // Removing old observers first stops repeated refreshData2 calls from stacking observers
        // that would each start the activity.
        listViewModel.limitUpStocks.removeObservers(this)
        listViewModel.limitUpStocks.observe(this) { dataList ->
            if (!detailRequested) return@observe
            detailRequested = false
            LimitUpQuantityActivity.start(requireContext(), date, blockId?: -1, ArrayList(dataList))
        }
        // A new period reloads the header under that period's own sort tag, so each period keeps
        // its own saved sort.
        sharedViewModel.sortType.observe(this) {
            reloadHeader(getSortTag(), false)
        }
    }

    override fun isFirstColumnClickable(): Boolean {
        return if (sharedViewModel.getSortTypeName() == DayPeriod.ONE_DAY.label) true else false
    }

    override fun onCellStateChanged(titleCell: ListCell, sortValue: String, column: Int) {
        super.onCellStateChanged(titleCell, sortValue, column)
        // Only "D" means descending; any other value sorts ascending.
        val isDESC = "D" == sortValue
        val sortName = sharedViewModel.getSortFieldName(column)
        interaction?.onSort(isDESC, sortName, column)
    }

    override fun getTitleHeight(): Int {
        return ViewUtils2.dpToPx(47)
    }

    override fun getDefaultPrimaryTextSize(): Float {
        return 13f
    }

    override fun loadTitles(): MutableList<HeaderCell> {
        val arr = super.loadTitles()
        val titles = mutableListOf<HeaderCell>()
        arr.forEach {
            // Each header text is a format pattern whose %s receives the current period name.
            val headerTitle = String.format(it.text, sharedViewModel.getSortTypeName())
            titles.add(HeaderCell(headerTitle, it.sortType,it.indexType))
        }

        return titles
    }

    private fun requestBlockDetail(data: CoreHotspot) {
        blockId = data.block_id
        detailRequested = true
        // Asks for up to 1000 stocks of the block, from offset 0, ordered by lim_up_time; the
        // result arrives through the limitUpStocks observer.
        listViewModel.requestLimitUpStocks(date, SortParams(
            "lim_up_time",
            0,
            1000,
            true
        ), data.block_id?: -1)
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        val titleLayout = view?.findViewById<LinearLayout>(R.id.title_layout)
        // 切换标题后恢复默认排序并通知父界面
        setCommonChangeHeaderTitleListener(titleLayout, 0, titleLayout?.top ?: 0) { _, _ ->
            val column = if (sharedViewModel.getSortTypeName() == DayPeriod.ONE_DAY.label) 56 else 79
            restoreSort(column, 1)
            val sortName = sharedViewModel.getSortFieldName(column)
            interaction?.onSort(sortType == 1, sortName, column)
        }
    }

    /**
     * Left empty because the parent pushes the whole list, up to getPageSize rows, in one go.
     */
    override fun loadRange(start: Int, end: Int) {
    }

    override fun onRefresh() {
        super.onRefresh()
        interaction?.onListRefresh()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the parent does not implement Interaction; sort and refresh events are then
        // dropped.
        interaction = parentFragment as? Interaction
    }

    override fun getSortTag(): String {
        // For example, a period label "5D" gives the tag "TAG_5D_CORE_HOTSPOT".
        return if (sharedViewModel.getSortTypeName() == DayPeriod.ONE_DAY.label) "TAG_CORE_HOTSPOT" else {
            String.format("TAG_%s_CORE_HOTSPOT", sharedViewModel.getSortTypeName())
        }
    }

    fun setDate(date: String) {
        this.date = date
    }

    override fun onListScrollSettled() {

    }

    override fun createFirstColumnCell(context: Context): CellView? {
        val header = super.createFirstColumnCell(context)
        (header?.cellView as? LinearLayout)?.setPadding(
            ViewUtils.dpToPx(context, 16f), 0, 0, 0
        )
        return header
    }

    override fun getPageSize(): Int {
        return 1000
    }
}
