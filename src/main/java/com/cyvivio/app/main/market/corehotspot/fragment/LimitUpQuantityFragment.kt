/*
 * Shows a limit-up quantity quote table built on AbsStockQuoteFragment. It has a 55dp title
 * column, one wider data column and three equal ones, sized to fill the screen. Rows come in
 * through onUpdateDataList and are appended, while refresh and range requests do nothing here.
 * Only header column 1 responds to sort taps, passing its direction and key to sortChangeListener.
 * refreshData2 reapplies that sort and restyles the header and the empty text.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.cyvivio.app.R
import com.cyvivio.app.base.ListEventListener
import com.cyvivio.app.main.market.corehotspot.entity.LimitUpQuantityStockBean
import com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment
import com.cyvivio.app.main.market.block.ui.DhQuoteCellBinder
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.CellView
import net.valvarex.quote.list.ListCell
import unnamed.ViewUtils
import unnamed.ViewUtils2

class LimitUpQuantityFragment : AbsStockQuoteFragment<LimitUpQuantityStockBean>() {
    private var sortChangeListener: ListEventListener? = null

    /**
     * Taps on other header columns are ignored, and a sortValue of "D" is reported as descending.
     */
    override fun onCellStateChanged(titleCell: ListCell, sortValue: String, index: Int) {
        if (index == 1) {
            super.onCellStateChanged(titleCell, sortValue, index)
            val key = QuoteFieldUtils.columnKeyByCode(index)
            sortChangeListener?.onSort("D" == sortValue, key, index)
        }
    }

    override fun onListScrollSettled() {
    }

    override fun getHeaderArrayId(): Int = R.array.limit_up_quantity_header
    /**
     * Example at 1080px wide and density 3: the title column is 165px, so (1080 - 165) / 4 + 15 =
     * 243px.
     */
    override fun getCellWidth(): Int = (ViewUtils.getDisplayMetrics(requireContext()).widthPixels - titleCellWidth) / 4 + ViewUtils.dip2px(requireContext(), 5f)
    override fun getTitleHeight(): Int {
            return ViewUtils2.dpToPx(40)
        }
    override fun isFooterAlwaysShown(): Boolean = true
    override fun isFirstColumnClickable(): Boolean = false
    override fun getDefaultPrimaryTextSize(): Float = 13f

    private val titleCellWidth: Int
        get() {
            return ViewUtils.dip2px(requireContext(), 55f)
        }

    override fun getCellWidthFor(columns: Int): Int {
        val k = ViewUtils.getDisplayMetrics(requireContext()).widthPixels
        val w0 = getCellWidth()
        val w6 = ViewUtils.dip2px(requireContext(), 5f)
        // The columns argument is ignored. Continuing the example, (1080 - 243 - 15 - 165) / 3 =
        // 219px, so 165 + 243 + 3 × 219 + 15 fills all 1080px.
        return (k - w0 - w6 - titleCellWidth) / 3
    }

    override fun onCellBind(cell: CellView?, data: LimitUpQuantityStockBean, quoteIndex: Int, rank: Int, suffix: String?, cellStyle: CellStyle, index: Int) {
        // Rank -1 only attaches the bean as the cell's dataTag; other ranks fill the cell for the
        // column named by suffix.
        if (rank == -1) {
            cellStyle.dataTag = data
        } else {
            DhQuoteCellBinder.fillLimitUpQuantityCell(requireContext(), getColumnIndex(suffix), cellStyle, data)
        }
    }

    override fun onUpdateDataList(list: List<LimitUpQuantityStockBean>, code: Int, msg: String?) {
        appendItems(list, false, null)
    }

    override fun refreshData2() {
        // After the base refresh, moves the empty text to the top centre 40dp down and hides the
        // dividers on the first quote cell and cells 0 and 1. It then narrows cell 2's divider to
        // 10dp and calls restoreSort(1, 1).
        super.refreshData2()
        val layoutParams = titleBar.emptyText.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        layoutParams.setMargins(0, ViewUtils.dip2px(requireContext(), 40f), 0, 0)
        headerRow.firstQuoteCell.cellView.findViewById<View>(R.id.view_divide)?.visibility = View.GONE
        headerRow.getCell(0).cellView.findViewById<View>(R.id.view_divide)?.visibility = View.GONE
        headerRow.getCell(1).cellView.findViewById<View>(R.id.view_divide)?.visibility = View.GONE
        headerRow.getCell(2).cellView.findViewById<View>(R.id.view_divide)?.layoutParams?.width = ViewUtils.dip2px(requireContext(), 10f)
        restoreSort(1, 1)
        showTitleBar()
        titleBar.setEmptyTextRes(R.string.limit_up_quantity_empty)
    }

    override fun onRefresh() {
    }

    override fun loadRange(start: Int, count: Int) {
    }

    fun setSortChangeListener(listener: ListEventListener?) {
        this.sortChangeListener = listener
    }

}
