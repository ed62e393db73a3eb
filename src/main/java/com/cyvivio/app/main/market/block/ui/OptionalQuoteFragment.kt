/*
 * Shows the user's optional-stock list as a quote grid, handing refresh, paging and sorting to the
 * parent fragment through Interaction, while live quote pushes are merged into the adapter's items
 * in place. The parent is captured in onAttach, so every listener call does nothing when the
 * parent is not an Interaction. Scroll callbacks toggle the ready flag: a fling sets it, a touch
 * scroll clears it, and updateQuotes drops pushes while it is set. Paging is driven by
 * onListScrollSettled, not by loadRange.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.view.View
import android.widget.AbsListView
import com.cyvivio.app.R
import com.cyvivio.app.base.Interaction
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.util.QuotationUtils
import com.cyvivio.app.main.optional.entity.OptionalBean
import net.valvarex.quote.list.CellView
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.ListCell
import unnamed.AppLogger
import unnamed.ViewUtils2

class OptionalQuoteFragment : AbsStockQuoteFragment<OptionalBean>() {

    private var listener: Interaction? = null
    override fun onUpdateDataList(list: List<OptionalBean>, code: Int, msg: String?) {
        super.onUpdateDataList(list, code, msg)
        // The header row is shown only while there are rows; onUpdateEmptyList hides it again.
        headerRow.visibility = View.VISIBLE
    }

    override fun onUpdateEmptyList(msg: String?) {
        super.onUpdateEmptyList(msg)
        headerRow.visibility = View.GONE
    }

    fun isSortPush(): Boolean = true

    override fun isCellSelectable(): Boolean {
        return false
    }

    /**
     * SortEditActivity matches this same tag to pick the title for this list's column editor.
     */
    override fun getSortTag(): String = "TAG_OPTION"

    override fun onRefresh() {
        listener?.onListRefresh()
    }

    override fun getPageSize(): Int = 20

    override fun loadRange(startIndex: Int, endIndex: Int) {
        // Intentionally left empty
    }

    override fun onListFling(firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        super.onListFling(firstVisibleItem, visibleItemCount, totalItemCount)
        setReady(true)
    }

    override fun onListTouchScroll(
        view: AbsListView?,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        super.onListTouchScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
        setReady(false)
    }

    override fun bindCell(
        cell: CellView?,
        data: OptionalBean,
        col: Int,
        row: Int,
        sortAble: String?,
        tag: CellStyle,
        limitType: Int
    ){
        // A row of -1 takes the whole quotation object plus the market icon for data.mark; any
        // other row fills its column from the quotation through fillCellData, keyed by sortAble.
        if (row == -1) {
            tag.dataTag = data.quotation
            tag.cardColor = ViewUtils2.getMarketIconRes(data.mark)
        } else {
            fillCellData(tag, sortAble, data.quotation)
        }
    }

    override fun onListScrollSettled() {
        setLoading(true)
        // Marks loading first, then asks the parent for more rows, passing the number of items
        // already in the adapter.
        listener?.onMore(getItemCount())
    }

    override fun createTitleCell(context: Context?, title: String?, position: Int): CellView {
        val titleCell = super.createTitleCell(context, title, position)
        (titleCell as? ListCell)?.setEnabled(false)
        return titleCell
    }

    override fun createBodyCell(context: Context?, title: String?, position: Int): CellView {

        val bodyCell = super.createBodyCell(context, title, position)
        (bodyCell as? ListCell)?.setEnabled(false)
        return bodyCell
    }

    override fun isDataChanged(list: List<OptionalBean>): Boolean {
        // Always reports a change, whatever the incoming list holds.
        return true
    }

    fun updateQuotes(symbols: List<Symbol>) {

        if (isReady) return

        // Grouping by key lets each list item find its push in one lookup; items with no entry, or
        // whose entry is not a Symbol, are skipped.
        var symbolMap = QuotationUtils.groupByKey(symbols)

        var optionalList = adapter.items
        for (optional in optionalList) {

            val symbolAny = symbolMap[optional.key]
            val symbol = (symbolAny?:continue) as? Symbol?:continue

                // Items are changed in place on the calling thread; only the redraw is posted to
                // the main thread.
                optional.copyPush(symbol)

        }
        postOnMainThread {

            try {
                // A failed redraw is logged with the visible index range instead of being thrown.
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                AppLogger.errorLog.error("NewStockQuoteFrag", "[${firstVisibleIndex}, ${lastVisibleIndex}]更新自选推送异常：$e", e)
            }
        }
    }

    override fun getHeaderArrayId(): Int {
        return R.array.MK5709
    }

    override fun onCellStateChanged(cell: ListCell, text: String, col: Int) {
        super.onCellStateChanged(cell, text, col)
        sortColumn = col
        // sortColumn is stored before the parent is told; the first argument is true only when the
        // cell text is exactly "D".
        listener?.onSort("D" == text, text, col)
    }

    override fun getTitleHeight(): Int = ViewUtils2.dpToPx(50)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = parentFragment as? Interaction
    }
}
