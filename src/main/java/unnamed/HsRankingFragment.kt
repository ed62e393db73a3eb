/*
 * Shows a ranked quotation list: it asks StocksViewModel for sorted pages and fills the list cells
 * from the quotations it returns. restoreShowState reads the arguments that set the row count,
 * market, stock code, paging mode and whether to request on start. refreshData2 attaches the
 * quotations observer, resets sortParams to the default and may send the first request. Header
 * taps, settled scrolls and scheduled refreshes all call requestQuotes with sortFieldName and the
 * shared sortParams. pendingFirstLoad marks the next observed list as the first answer to a new
 * request, and that decides whether it is shown in batches, after a delay or at once.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.CellView
import net.valvarex.quote.list.ListCell
import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.SortParams
import net.valvarex.quote.sdk.Utils
import net.valvarex.quote.sdk.entity.Quotation

open class HsRankingFragment : AbsStockQuoteFragment<Quotation>() {
    /**
     * Shared paging state, where begin is the row offset of the next request. It stays null until
     * request or refreshData2 creates it, and loading more or sorting changes it in place.
     */
    var sortParams: SortParams? = null
        private set
    private var hasLoadMoreArg = false
    /**
     * When above zero this replaces the page size of 20, and showList then appends rows without
     * paging or footer handling.
     */
    private var fixedCount = 0
    private var marketType = 1

    var stockCode = ""
    private var loadMore = true
    private var pendingFirstLoad = true
    private var sortFieldName: String = Field.priceRiseRate.field
    private var needRequestData = true
    protected val viewModel: StocksViewModel by lazy { ViewModelProvider(this).get(StocksViewModel::class.java) }

    override fun onCellBind(
        itemView: CellView?,
        data: Quotation,
        dataType: Int,
        selectState: Int,
        parentString: String?,
        targetDataCell: CellStyle,
        columnScrollX: Int
    ) {
        // A selectState of -1 stores the quotation and a value derived from its market in the cell
        // instead of filling field text.
        if (selectState == -1) {
            targetDataCell.dataTag = data
            targetDataCell.cardColor =
                ViewUtils2.getMarketIconRes(MarketUtils.getMarketCode(data.marketId))
        } else {
            fillCellData(
                targetDataCell,
                parentString,
                data
            )
        }
    }

    override fun getItemKey(item: Quotation?): String {
        // Items that are not Keyed all share the empty key.
        return if (item is Keyed) item.key else ""
    }

    override fun isFooterAlwaysShown(): Boolean {
        return hasLoadMoreArg
    }

    override fun getTitleHeight(): Int {
        return ViewUtils2.dpToPx(50)
    }

    override fun onScheduledRefresh() {
        super.onScheduledRefresh()
        // Skips the refresh while the page is hidden or the list or title row is scrolling, so
        // rows are not replaced mid-gesture.
        if (!isShown || isScrolling() || isTitleScrolling()) {
            return
        }
        // The refresh asks again from offset 0 for every loaded row, keeping the current direction
        // (descending if no params exist yet). With 40 rows loaded it asks for rows 0 to 40.
        val isDesc = if (sortParams != null) sortParams!!.desc else true
        val sortParams = SortParams(
            null,
            isDesc,
            0,
            getItemCount()
        )
        requestQuotes(sortFieldName, sortParams)
    }

    override fun isNestedScrolling(): Boolean {
        return true
    }

    override fun isSticky(): Boolean {
        return true
    }

    override fun loadRange(startIndex: Int, endIndex: Int) {}

    override fun getIsStartFun(): Boolean {
        return true
    }

    override fun onListScrollSettled() {
        setFooterText(getString(R.string.footer_loading))
        // The next page starts after the rows already shown: with 20 loaded, begin becomes 20. The
        // !! throws if no request has created sortParams yet.
        sortParams?.begin = getItemCount()
        requestQuotes(sortFieldName, sortParams!!)
    }

    override fun onCellStateChanged(
        titleCell: ListCell,
        sortValue: String,
        sortType: Int
    ) {
        super.onCellStateChanged(titleCell, sortValue, sortType)
        // A new sort column restarts at offset 0. "D" sets descending and "A" ascending, and any
        // other value keeps the old direction.
        sortFieldName = QuoteFieldUtils.fieldNameByCode(sortType)
        sortParams?.begin = 0
        when (sortValue) {
            "D" -> sortParams?.desc = true
            "A" -> sortParams?.desc = false
        }
        request()
    }

    protected open fun requestQuotes(
        sortField: String,
        sortParams: SortParams
    ) {
        viewModel.requestStockRanking(
            SimpleStock(
                Utils.getExchangeIdBy(
                    marketType
                ), marketType, stockCode
            ), sortField, sortParams
        )
    }

    override fun getSortTag(): String {
        return "TAG_HS_RANKING"
    }

    override fun getPageSize(): Int {
        return 20
    }

    protected open fun requestIfNeeded() {
        if (needRequestData) {
            request()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clearViewCache()
    }

    fun request() {
        // Makes the observer treat the next list as a fresh result, not as an appended page.
        pendingFirstLoad = true
        if (sortParams == null) {
            sortParams = createDefaultSortParams()
        }
        requestQuotes(sortFieldName, sortParams!!)
    }

    override fun refreshData2() {
        super.refreshData2()
        restoreListLayout()
        viewModel.quotations.observe(this) { list: List<Quotation?>? ->
            val isEmptyList =
                list == null || list.isEmpty()
            var size = 0
            if (list != null) {
                size = list.size
            }
            // Without load-more, a first result is split in two and shown after 500 and 1000 ms,
            // or shown after 300 ms if it is empty. With load-more, an empty first result clears
            // the list and hides the title bar. Every other list is shown at once.
            if (!loadMore && pendingFirstLoad) {
                pendingFirstLoad = false
                if (!isEmptyList) {
                    loadListInBatches(list, size)
                } else {
                    postRunnable(
                        Runnable { updateListDelayed(list) },
                        300
                    )
                }
            } else if (pendingFirstLoad && isEmptyList) {
                pendingFirstLoad = false
                refreshList()
                hideTitleBar()
            } else {
                pendingFirstLoad = false
                showList(list)
            }
            Logger.e(javaClass.simpleName, "成分股更新线程=" + Thread.currentThread().name)
        }
        // Runs after the observer is attached and before restoreSort(21, 1), which uses the same
        // field code as the default params.
        sortParams = createDefaultSortParams()
        restoreSort(21, 1)
        requestIfNeeded()
    }

    private fun createDefaultSortParams(): SortParams {
        // fixedCount 5 gives 5 rows and fixedCount 0 gives 20. The direction passed to the
        // constructor is then overwritten to descending.
        val size = if (fixedCount <= 0) getPageSize() else fixedCount
        val params = SortParams(null, false, 0, size)
        params.sortField = QuoteFieldUtils.fieldByCode(21)
        params.desc = true
        return params
    }

    private fun showList(list: List<Quotation?>?) {
        if (list != null) {
            // Fixed-count lists only append, skipping the clear, the reload and the footer update.
            if (fixedCount != 0) {
                releaseTitleBar()
                appendItems(list, false, null)
                return
            }
            // An offset of 0 means the first page of an ordering, so old rows are cleared before
            // appending.
            if (sortParams != null && sortParams!!.begin == 0) {
                refreshList()
            }
            appendItems(list, true, null)
            reloadListView()
            if (loadMore) {
                // A full page of 20 or more suggests more rows exist and shows the loading footer.
                // A shorter page calls refreshEmptyList.
                if (list.size >= getPageSize()) {
                    setFooterText(getString(R.string.footer_loading))
                } else {
                    refreshEmptyList()
                }
            }
        } else {
            refreshList()
        }
    }

    private fun loadListInBatches(list: List<Quotation?>?, itemCount: Int) {
        val firstBatch: MutableList<Quotation?> = ArrayList()
        val secondBatch: MutableList<Quotation?> = ArrayList()
        if (list != null) {
            var index = 0
            for (item in list) {
                // Integer division sets the split: 5 items give a first batch of 2 and a second
                // batch of 3.
                if (index++ < itemCount / 2) {
                    firstBatch.add(item)
                } else {
                    secondBatch.add(item)
                }
            }
        }

        // 加载第一批
        postRunnable({ showFirstBatch(firstBatch) }, 500)

        // 加载第二批
        postRunnable({ showSecondBatch(secondBatch) }, 1000)
    }

    private fun showFirstBatch(first: List<Quotation?>) {
        // The first batch goes through showList, which may clear the list. The second batch is
        // only appended.
        showList(first)
    }

    private fun updateListDelayed(list: List<Quotation?>?) {
        showList(list)
    }

    private fun showSecondBatch(second: List<Quotation?>) {
        appendItems(second, true, null)
    }

    override fun onFooterChanged(listView: ListView, footerSize: Int) {
        if (!loadMore) {
            // Without load-more the list height is fixed to footerSize rows of title height plus
            // divider, plus the header row. For example, 10 rows of 150 px with a 1 px divider
            // give 1510 px plus the header.
            val totalHeight =
                (getTitleHeight() + listView.dividerHeight) * footerSize + getTitleRow().height
            val tempListParams = listView.layoutParams
            if (tempListParams != null) {
                tempListParams.height = totalHeight
            }
        }
    }

    override fun restoreShowState(saveInstance: Bundle?) {
        super.restoreShowState(saveInstance)
        if (saveInstance != null) {
            // Missing keys give fixedCount 0, market 1, an empty code, loadMore false, no forced
            // footer and a request on start.
            fixedCount = saveInstance.getInt(ARG_TWO, 0)
            setMarketType(
                saveInstance.getInt(
                    FROM,
                    1
                )
            )
            stockCode = saveInstance.getString(ARG_FOUR, "")
            loadMore = saveInstance.getBoolean(LOAD_MORE)
            hasLoadMoreArg = saveInstance.getBoolean(ARG_THREE, false)
            needRequestData = saveInstance.getBoolean(NEED_REQUEST_DATA, true)
        }
    }

    fun setMarketType(marketType: Int) {
        this.marketType = marketType
    }

    override fun getHeaderArrayId(): Int {
        return R.array.hs_ranking_header
    }

    /**
     * 清除缓存的 View
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    companion object {
        const val LOAD_MORE = "loadMore"
        private const val ARG_TWO = "arg_two"
        private const val ARG_THREE = "arg_three"
        private const val ARG_FOUR = "arg_four"
        private const val NEED_REQUEST_DATA = "need_request_data"
        private const val FROM = "from"

        /**
         * Builds a list that does not load more and sends no request on start, so nothing loads
         * until request() is called.
         */
        fun newInstance(
            from: Int,
            code: String,
            fixedCount: Int
        ): HsRankingFragment {
            val fragment = HsRankingFragment()
            val arg = Bundle()
            arg.putString(ARG_FOUR, code)
            arg.putInt(ARG_TWO, fixedCount)
            arg.putInt(FROM, from)
            arg.putBoolean(LOAD_MORE, false)
            arg.putBoolean(NEED_REQUEST_DATA, false)
            fragment.arguments = arg
            return fragment
        }

        /**
         * Builds a list that requests on start. ARG_THREE is set only when loadMore is true, and
         * that keeps the footer always visible.
         */
        fun newInstanceWithLoadMore(
            from: Int,
            code: String,
            loadMore: Boolean
        ): HsRankingFragment {
            val fragment = HsRankingFragment()
            val arg = Bundle()
            arg.putInt(FROM, from)
            arg.putString(ARG_FOUR, code)
            arg.putBoolean(LOAD_MORE, loadMore)
            arg.putBoolean(NEED_REQUEST_DATA, true)
            if (loadMore) {
                arg.putBoolean(ARG_THREE, true)
            }
            fragment.arguments = arg
            return fragment
        }
    }
}
