/*
 * Shows a sticky, paged list of limit-up stocks whose header array, sort tag and cell filling are
 * chosen by the type string given to the constructor. The fragment does not fetch rows itself. It
 * reports sort changes, refreshes and load-more requests to an Interaction, and the host pushes
 * rows back through onUpdateDataList or onUpdateEmptyList. Those calls post to the main thread,
 * where appendItems adds the rows. The hasMore flag gates load-more for the types that
 * isCustomType covers, and onRefresh resets it. Page size, filter key, block sort type and block
 * filter are held here so the list can reopen LimitUpBlockFilterActivity with the current choices.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.annotation.ArrayRes
import com.cyvivio.app.R
import com.cyvivio.app.main.api.entity.LimitUpQueueStock
import com.cyvivio.app.main.market.fragment.QuoteListFragment
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.CellView
import net.valvarex.quote.list.ListCell
import unnamed.ViewUtils2

// 动态调整表头
open class DhLimitUpListFragment(private val type: String = "LiM_UP"): AbsStockQuoteFragment<LimitUpQueueStock>() {
    /**
     * Receives every outward event. It stays null until onAttach finds a parent Interaction or
     * setListener is called, and onDestroy clears it so the host is no longer referenced.
     */
    private var interaction: Interaction? = null

    /** The page that hosts this list and gets its sort, refresh and load-more events. */
    fun setListener(listener: Interaction?) {
        interaction = listener
    }

    private var blockSortType: String? = null
    private var blockFilter: List<String>? = null
    /**
     * Emptied by clearViewCache, which onDestroyView calls, so no cached view outlives the view
     * hierarchy.
     */
    val viewCache16: MutableMap<Int, View> = LinkedHashMap()
    /**
     * The default of 40 matches the "arg_four" fallback in restoreShowState.
     */
    private var pageSize = 40
    /**
     * Checked in onListScrollSettled before asking for more rows. It goes false only for custom
     * types and returns to true in onRefresh.
     */
    private var hasMore = true
    private var filterKey = ""
    /**
     * True for every type outside the four queue and last-night types, unknown strings included.
     * For example, "LiM_UP_FIXED" is custom and "LiM_UP_TOP" is not.
     */
    private val isCustomType: Boolean get() = type != "LiM_UP" && type != "LiM_UP_TOP" &&
            type != "LiM_UP_LAST_NIGHT" && type != "LiM_UP_LAST_NIGHT_TOP"
    override fun onDestroy() {
        super.onDestroy()
        interaction = null
    }

    @ArrayRes
    override fun getHeaderArrayId(): Int {
        // The two last-night types share one header. "LiM_UP", "LiM_UP_TOP" and any unknown type
        // fall through to the queue header.
        return when(type) {
            "LiM_UP_LAST_NIGHT",
            "LiM_UP_LAST_NIGHT_TOP" -> R.array.quote_list_header_limit_not_up_queue
            "LiM_UP_AUCTION" -> R.array.quote_list_header_limit_up_auction
            "LiM_DOWN_FIXED" -> R.array.quote_list_header_limit_down_fixed
            "LiM_DOWN_BROKEN" -> R.array.quote_list_header_limit_down_broken
            "LiM_UP_FIXED" -> R.array.quote_list_headers_limit_up_fixed
            "LiM_UP_BROKEN" -> R.array.quote_list_headers_limit_up_broken
            else -> R.array.quote_list_header_limit_up_queue
        }
    }

    override fun getTitleHeight(): Int {
        return ViewUtils2.dpToPx(58)
    }

    override fun refreshData2() {
        super.refreshData2()
        // Only the four queue and last-night types restore the list layout after the base refresh.
        when(type) {
            "LiM_UP",
            "LiM_UP_LAST_NIGHT_TOP",
            "LiM_UP_TOP",
            "LiM_UP_LAST_NIGHT" -> {
                restoreListLayout()
            }
        }
        titleBar.loadingText.text = getString(R.string.limit_up_count_tip)
    }

    override fun isSticky(): Boolean {
        return true
    }

    override fun onListScrollSettled() {
        // The current row count is passed as the start offset, so 40 loaded rows produce
        // onMore(40). The loading indicator is turned on before the host is asked.
        if(hasMore) {
            setLoading(true)
            interaction?.onMore(adapterItems.size)
        }
    }

    override fun getPageSize(): Int {
        return pageSize
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onCellStateChanged(titleCell: ListCell, sortValue: String, columnIndex: Int) {
        super.onCellStateChanged(titleCell, sortValue, columnIndex)
        // The column index is turned into a sort key, and a blank key falls back to "name". A
        // sortValue of "D" is reported as descending; any other value is reported as ascending.
        var mSortType = QuoteFieldUtils.columnKeyByCode(columnIndex)
        if(mSortType.isNullOrBlank()) {
            mSortType = "name"
        }
        val isLastNight = type == "LiM_UP_LAST_NIGHT" ||
                type == "LiM_UP_LAST_NIGHT_TOP"
        setLoading(false)
        interaction?.onSortChanged("D" == sortValue, mSortType, isLastNight)
    }

    override fun createBodyCell(context: Context?, key: String?, row: Int): net.valvarex.quote.list.CellView {
        val rowView = super.createBodyCell(context, key, row)
        // Code 72 opens a tip dialog with the seal-volume text. Code 6 opens the block filter
        // screen with the current filter key, type, sort type and filter, but not for the
        // last-night types. Other codes do nothing.
        ListItemDecorator.bindTypeClick(requireContext(), row, rowView.cellView) {
            when(it) {
                72 -> {
                    val title = requireContext().getString(R.string.tips)
                    val message = requireContext().getString(R.string.tip_seal_vol)
                    ListItemDecorator.showTipDialog(requireContext(), message, title, "")
                }
                6 -> {
                    if(type != "LiM_UP_LAST_NIGHT" &&
                        type != "LiM_UP_LAST_NIGHT_TOP") {
                        LimitUpBlockFilterActivity.start(requireContext(), filterKey, type, blockSortType, blockFilter)
                    }
                }
            }
        }
        return rowView
    }

    override fun loadRange(begin: Int, end: Int) {

    }

    override fun onFooterChanged(listView: ListView, itemCount: Int) {
        // Height is rows × (58dp in px + divider) + header row height. For example, 174px rows, a
        // 1px divider, 10 items and a 120px header give 10 × 175 + 120 = 1870.
        val itemHeight = getTitleHeight() + listView.dividerHeight
        var footerHeight = itemCount * itemHeight + getTitleRow().height
        val layoutParams = listView.layoutParams
        layoutParams?.height = footerHeight
    }

    fun setBlockFilter(blockFilter: List<String>?) {
        this.blockFilter = blockFilter
    }

    fun getBlockFilter(): List<String>? {
        return this.blockFilter
    }

    fun setSortType(sortType: String?) {
        this.blockSortType = sortType
    }

    fun getSortType(): String? {
        return this.blockSortType
    }

    override fun onRefresh() {
        super.onRefresh()
        postOnMainThread {}
        setLoading(false)
        interaction?.onListRefresh()
        // Set after notifying the host, so the next settled scroll may ask for more rows again.
        hasMore = true
    }

    override fun showTitleBar() {

    }

    fun initExtraViews() {

    }

    override fun onUpdateDataList(list: List<LimitUpQueueStock>, code: Int, msg: String?) {
        // Any nonzero code counts as an error, yet the list is still appended with the error flag
        // set.
        postOnMainThread { applyLoadedData(list, code != 0) }
    }

    private fun applyLoadedData(data: List<LimitUpQueueStock>, isError: Boolean) {
        appendItems(data, isError, null)
        // A successful page shorter than pageSize ends paging for custom types. For example, 25 rows
        // against 40 sets hasMore false.
        if(!isError && pageSize > data.size && isCustomType) {
            hasMore = false
            refreshEmptyList()
        }
    }

    override fun onUpdateEmptyList(errMsg: String?) {
        super.onUpdateEmptyList(errMsg)
        // A single default LimitUpQueueStock row is appended in place of an empty list.
        val emptyList: List<LimitUpQueueStock> = listOf(LimitUpQueueStock())
        postOnMainThread { applyEmptyData(emptyList) }
    }

    override fun onUpdateError(errCode: Int, errMsg: String?) {
        super.onUpdateError(errCode, errMsg)
        // Once paging has ended for a custom type, an error also falls back to the empty-list
        // state.
        if(!hasMore && isCustomType) {
            refreshEmptyList()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is used when it implements Interaction; otherwise any listener set by
        // the host is kept. All callbacks are skipped while it is null.
        interaction = parentFragment as? Interaction ?: interaction
    }

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    private fun applyEmptyData(emptyList: List<LimitUpQueueStock>) {
        appendItems(emptyList, false, null)
        if(!hasMore && isCustomType) {
            refreshEmptyList()
        }
    }

    override fun bindCell(
        view: CellView?, data: LimitUpQueueStock, row: Int, col: Int,
        key: String?, targetDataCell: CellStyle, rowLayoutType: Int
    ) {
        // Column -1 binds the whole row. It stores the stock as the cell tag and picks the market
        // icon from market_id, using 0 when that is null. Other columns go to DhQuoteCellBinder
        // with the index resolved from key.
        if(col == -1) {
            // 非监听的列值
            targetDataCell.dataTag = data
            targetDataCell.cardColor = ViewUtils2.getMarketIconRes(MarketUtils.getMarketCode(data.market_id ?: 0))
        } else {
            DhQuoteCellBinder
                .fillLimitUpQueueCell(requireContext(), getColumnIndex(key), targetDataCell, data, type)
        }
    }

    protected override fun getSortTag(): String {
        // The grouping mirrors getHeaderArrayId: the last-night types share one tag, and unknown
        // types get the queue tag.
        return when(type) {
            "LiM_UP_LAST_NIGHT",
            "LiM_UP_LAST_NIGHT_TOP" -> "TAG_LIMIT_NOT_UP_QUEUE"
            "LiM_DOWN_FIXED" -> "TAG_LiM_DOWN_FIXED"
            "LiM_DOWN_BROKEN" -> "TAG_LiM_DOWN_BROKEN"
            "LiM_UP_FIXED" -> "TAG_LiM_UP_FIXED"
            "LiM_UP_BROKEN" -> "TAG_LiM_UP_BROKEN"
            "LiM_UP_AUCTION" -> "TAG_LiM_UP_AUCTION"
            else -> "TAG_LIMIT_UP_QUEUE"
        }
    }

    fun refreshSortOrder(type: Int, isDesc: Boolean) {
        // Descending maps to order 0 and ascending to 1. The Int parameter type here shadows the
        // class's type string.
        postOnMainThread { restoreSort(type, if(isDesc) 0 else 1) }
    }

    fun setFilterKey(key: String) {
        filterKey = key
    }

    fun getFilterKey(): String {
        return filterKey
    }

    override fun clearViewCache() {
        viewCache16.clear()
    }

    override fun restoreShowState(arguments: Bundle?) {
        super.restoreShowState(arguments)
        arguments?.let {
            // A missing key gives 40.
            setPageSize(it.getInt("arg_four", 40))
        }
    }

    /**
     * Implemented by the host page. request and onFilterChanged are not called from this class.
     */
    interface Interaction {
        fun request()

        fun onSortChanged(isDesc: Boolean, sortColumnKey: String, isLastNight: Boolean)

        fun onFilterChanged(key: String?, blockFilter: List<String>?)

        fun onListRefresh()

        fun onMore(begin: Int)
    }

    companion object {
        /**
         * pageSize travels under "arg_four" and is read back in restoreShowState. The type goes
         * through the constructor.
         */
        fun newInstance(type: String, pageSize: Int): DhLimitUpListFragment {
            val fragment = DhLimitUpListFragment(type)
            val argument = Bundle()
            argument.putInt("arg_four", pageSize)
            fragment.arguments = argument
            return fragment
        }

        fun newNormalFragment(pageSize: Int): QuoteListFragment {
            // Returns a plain QuoteListFragment, not this class, with the same page-size argument.
            val quotationListFragment: QuoteListFragment =
                QuoteListFragment()
            val arguments = Bundle()
            arguments.putInt("arg_four", pageSize)
            quotationListFragment.arguments = arguments
            return quotationListFragment
        }
    }
}
