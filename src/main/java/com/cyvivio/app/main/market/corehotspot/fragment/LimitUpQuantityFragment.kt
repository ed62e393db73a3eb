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

class LimitUpQuantityFragment : AbsStockQuoteFragment<Any>() {
    private var sortChangeListener: ListEventListener? = null

    /**
     * Only column 1 reacts. Other columns skip even the base handling. A "D" sort value is passed
     * on as descending.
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

    override val headerArrayId: Int
        get() = 2130903067
    /**
     * Example: width 1080 px at density 3 gives a title width of 165, so (1080-165)/4 + 15 = 228 +
     * 15 = 243.
     */
    override val cellWidth: Int
        get() = (ViewUtils.getDisplayMetrics(requireContext()).widthPixels - titleCellWidth) / 4 + ViewUtils.dip2px(requireContext(), 5f)
    override val titleHeight: Int
        get() {
            return ViewUtils2.dpToPx(40)
        }
    override val isFooterAlwaysShown: Boolean
        get() = true
    override val isFirstColumnClickable: Boolean
        get() = false
    override val defaultPrimaryTextSize: Float
        get() = 13f

    private val titleCellWidth: Int
        get() {
            return ViewUtils.dip2px(requireContext(), 55f)
        }

    /**
     * columns is ignored. The width left after the title, one cellWidth and a 5dp gap is split
     * three ways: (1080-243-15-165)/3 = 219.
     */
    override fun getCellWidthFor(columns: Int): Int {
        val k = ViewUtils.getDisplayMetrics(requireContext()).widthPixels
        val w0 = cellWidth
        val w6 = ViewUtils.dip2px(requireContext(), 5f)
        val w4desc = (k - w0 - w6 - titleCellWidth) / 3
        return w4desc
    }

    override fun bindStockCell(cell: CellView?, data: LimitUpQuantityStockBean, quoteIndex: Int, rank: Int, suffix: String?, cellStyle: CellStyle, index: Int) {
        // Rows with rank -1 only carry the data as a tag and are not filled.
        if (rank == -1) {
            cellStyle.dataTag = data
        } else {
            DhQuoteCellBinder.fillLimitUpQuantityCell(requireContext(), getColumnIndex(suffix), cellStyle, data)
        }
    }

    override fun onUpdateDataList(list: MutableList<Any>, code: Int, msg: String?) {
        // Every update is appended with appendItems.
        appendItems(list, false, null)
    }

    override fun refreshData2() {
        super.refreshData2()
        // The cast requires the empty view's content to sit inside a FrameLayout.
        val layoutParams = emptyHolder.contentView.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        layoutParams.setMargins(0, ViewUtils.dip2px(requireContext(), 40f), 0, 0)
        headerRow.firstQuoteCell.cellView.findViewById<View>(R.id.view_divide)?.visibility = View.GONE
        headerRow.getQuoteCell(0).cellView.findViewById<View>(R.id.view_divide)?.visibility = View.GONE
        headerRow.getQuoteCell(1).cellView.findViewById<View>(R.id.view_divide)?.visibility = View.GONE
        // The third header cell keeps its divider, narrowed to a 10dp spacer.
        headerRow.getQuoteCell(2).cellView.findViewById<View>(R.id.view_divide)?.layoutParams?.width = ViewUtils.dip2px(requireContext(), 10f)
        configureColumns(1, 1)
        triggerHalfRefresh()
        emptyHolder.setTip(2131821119)
    }

    override fun onRefresh() {
    }

    override fun loadRange(start: Int, count: Int) {
    }

    fun setSortChangeListener(listener: ListEventListener?) {
        this.sortChangeListener = listener
    }

}
