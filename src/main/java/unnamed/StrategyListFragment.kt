/*
 * Shows a strategy stock-picking list that pages and refreshes through MoneyFlowViewModel, taking
 * strategy ids and time from a StrategyProvider parent fragment. Header taps set the sort column
 * and direction, which are turned into server sort codes on each request. Results arrive through
 * moneyFlowResult and are appended, merged as an update, or shown as an error or empty state. Body
 * columns are filled through a fixed index-to-field-code table, while title cells use a custom
 * inflated holder. The sort cache mode depends on the parent's strategy type.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment
import com.cyvivio.app.main.market.block.ui.DhQuoteCellBinder
import com.cyvivio.app.main.market.feature.entity.CommodityMoneyFlow
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.util.QuotationUtils
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.CellView
import net.valvarex.quote.list.DelegatingCellView
import net.valvarex.quote.list.ListCell

/**
 * 选股策略列表
 */
open class StrategyListFragment : AbsStockQuoteFragment<CommodityMoneyFlow>() {

    /**
     * This is restored from the bundle's "arg_two". When true, requests send the parent's childIds
     * instead of a single-element array holding its type.
     */
    private var useArgTwo = false

    /**
     * Holds the current sort column value. It starts at 1 and is replaced by the value passed to
     * onCellStateChanged.
     */
    private var sortColumn2 = 1

    private var sortOrder = 1 // 默认排序，1-降序，0-升序

    private val viewModel: MoneyFlowViewModel by lazy {
        ViewModelProvider(this).get(MoneyFlowViewModel::class.java)
    }

    /**
     * Maps the sort column to the server sort code: 11 gives 6, 13 gives 7, 20 gives 1, and any
     * other value, including the initial 1, gives 2.
     */
    private fun getSortTypeCode(): Int {
        return when (sortColumn2) {
            11 -> {
                6
            }
            13 -> {
                7
            }
            20 -> {
                1
            }
            else -> {
                2
            }
        }
    }

    override fun onCellStateChanged(titleCell: ListCell, sortValue: String, i: Int) {
        sortColumn2 = i
        // "D" gives 1 (descending), "A" gives 0 (ascending), and any other value gives 2.
        sortOrder = when(sortValue) {
            "D" -> 1
            "A" -> 0
            else -> 2
        }
        // Both fields are set before the base call, so anything it triggers reads the new sort.
        super.onCellStateChanged(titleCell, sortValue, i)
    }

    override fun onCellCreated(v: CellView?, z: Boolean) {
        super.onCellCreated(v, z)
        if (v is ListCell) {
            // 隐藏排序图标
            if (z) {
                v.iconView?.visibility = View.GONE
            } else {
                // 设置当前第几列需要显示排序方向
                if (sortColumn2 == v.mode) {
                    // Restores the stored direction on the header cell whose mode equals the sort
                    // column.
                    v.toggle(sortOrder)
                }
            }
        }
    }

    override fun onScheduledRefresh() {
        // A scheduled refresh re-requests from 0 up to the current item count, flagged as a
        // refresh.
        requestList(0, getItemCount(), true)
    }

    override fun refreshData2() {
        super.refreshData2()
        // 设置默认排序
        restoreSort(21, 1)
    }


    override fun loadRange(start: Int, end: Int) {
        // A paging load requests only the given range and is not flagged as a refresh.
        requestList(start, end, false)
    }

    private fun requestList(start: Int, end: Int, refresh: Boolean) {
        // Nothing is requested unless the parent is a StrategyProvider, and an empty id array also
        // skips the query.
        when (val fragment = parentFragment) {
            is StrategyProvider -> {
                val type: Long = fragment.type
                val ls = if (useArgTwo) {
                    fragment.childIds
                } else {
                    arrayOf(type)
                }
                val l = fragment.timeMillis
                if (ls.isNotEmpty()) {
                    viewModel.queryChooseStock(
                        ls, l, getSortTypeCode(),
                        sortOrder, start, end, refresh
                    )
                }
            }
        }
    }

    override fun createTitleCell(
        context: Context?,
        s: String?,
        i: Int
    ): CellView {
        // Every title cell is a DelegatingCellView over a StrategyCellHolder, built with
        // requireContext() rather than the passed context.
        return DelegatingCellView(requireContext(), StrategyCellHolder())
    }
    override fun createBodyCell(
        context: Context?,
        s: String?,
        i: Int
    ): CellView {
        // Reuses the base body cell with left, vertically centred content. If the base does not
        // return a ListCell, a plain new ListCell is returned instead.
        val baseListCell = super.createBodyCell(context, s, i) as? ListCell
        baseListCell?.container?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        return  baseListCell ?: ListCell()
    }

    override fun bindCell(
        cellView: CellView?,
        data: CommodityMoneyFlow,
        i: Int,
        j: Int,
        s: String?,
        targetDataCell: CellStyle,
        k: Int
    ) {
        // Column -1 stores the item as the tag and shows a 1-based row number; for example, i = 0
        // shows 1.
        if (j == -1) {
            targetDataCell.dataTag = data
            targetDataCell.dataValue = i + 1
        } else {
            // Other columns pass their field code from toMarketType to fillMoneyFlowCell.
            val type = toMarketType(j)
            DhQuoteCellBinder.fillMoneyFlowCell(
                requireContext(),
                type,
                targetDataCell,
                data
            )
        }
    }

    override fun initData() {
        super.initData()
        viewModel.moneyFlowResult.observe(
            this
        ) { result ->
            if (result.isRefresh) {
                appendItems(result.dataList.toMutableList(), false, null)
            } else if (result.dataList.isNotEmpty()) {
                onUpdateDataList(result.dataList, 0, "")
            } else if (result.code != 0) {
                onUpdateError(result.code, result.message)
            } else {
                onUpdateEmptyList(result.message)
            }
        }
    }

    private fun toMarketType(j: Int): Int {
        // Maps a column index to a field code, so 0 gives 21, 3 gives 11 and 9 gives 6. Indexes
        // outside 0 to 9 give -1.
        return when(j) {
            0 -> {
                21
            }
            1 -> {
                20
            }
            2 -> {
                75
            }
            3 -> {
                11
            }
            4 -> {
                13
            }
            5 -> {
                76
            }
            6 -> {
                77
            }
            7 -> {
                43
            }
            8 -> {
                12
            }
            9 -> {
                6
            }
            else -> -1
        }
    }

    override fun initViews(view: View?) {
        // sortType is set before super.initViews so the base starts with the same direction as
        // sortOrder.
        sortType = sortOrder
        super.initViews(view)
        listView.resetFooter()
        titleBar.setEmptyTextRes(R.string.quote_item_menu_stock_select_strategy)
    }

    override fun getSecondDrawable(): Drawable {
        return ViewUtils.getDrawableByAttr(requireContext(), R.attr.strategy_second_drawable)
    }

    override fun getCellWidth(): Int {
        val rect = ViewUtils.getScreenRect(requireContext())
        // Cell width is 40% of the screen width, truncated; for example, 1080 px gives 432.
        return (rect.width() * 0.4f).toInt()
    }

    override fun isDataChanged(list: List<CommodityMoneyFlow>): Boolean {
        // Merges pushed quotes into the existing adapter items by key, and items with no matching
        // symbol keep their values. It returns true in every case.
        val map: Map<String, Symbol> = QuotationUtils.toSymbolMap(list)
        for (money in getAdapterItems()) {
            val sym = map[money.key]
            if (sym != null) {
                // copyPush runs for every match, but the full copy runs only when the symbol is
                // itself a CommodityMoneyFlow.
                money.copyPush(sym)
                (sym as? CommodityMoneyFlow)?.let { money.copy(it) }
            }
        }
        return true
    }

    override fun restoreShowState(bundle: Bundle?) {
        super.restoreShowState(bundle)
        if (bundle != null) {
            // With a null bundle, useArgTwo keeps its current value, which starts as false.
            useArgTwo = bundle.getBoolean("arg_two")
        }
    }

    override fun getSortTag(): String {
        return "TAG_STRATEGY"
    }

    override fun getSortMode(): IndexCacheType {
        // Picks the sort cache type from the parent's strategy type. A missing StrategyProvider
        // parent or an unlisted type gives DEFAULT.
        val arg = parentFragment as? StrategyProvider
        val type = arg?.type
        return when(type) {
            2251799813685248L,
            35184372088832L,
            70368744177664L,
            140737488355328L,
            18014398509481984L,
            18014398509481984L,
            36028797018963968L,
            72057594037927936L -> IndexCacheType.STRATEGY_LTQD
            144115188075855872L,
            8796093022208L -> IndexCacheType.STRATEGY_LTZS
            2199023255552L -> IndexCacheType.STRATEGY_LTEB
            4398046511104L -> IndexCacheType.STRATEGY_LTJY
            17592186044416L -> IndexCacheType.STRATEGY_QSLT
            else -> IndexCacheType.DEFAULT
        }
    }

    /**
     * Title cell content is inflated from StrategyCellBinding, with both texts auto-sized between
     * 11 and 15.
     */
    private class StrategyCellHolder : CellView {

        private var cellBinding: StrategyCellBinding? = null
        override fun inflate(
            context: Context?
        ) {
            // With a null context no binding is created, so getCellView returns null.
            if (context != null) {
                cellBinding = StrategyCellBinding.inflate(
                    LayoutInflater.from(context)
                )
                cellBinding?.firstText?.let {
                    it.setAutoSizeRange(11, 15)
                }
                cellBinding?.secondText?.let {
                    it.setAutoSizeRange(11, 15)
                }
            }
        }

        override fun getCellView(): View? {
            return cellBinding?.root
        }

        override fun setItems(list: MutableList<out CellStyle>?) {

        }
    }

    /**
     * Reports a refresh interval of 6000 to the base class.
     */
    override val intervalTime: Long get() {
        return 6000L
    }

    override fun getIsStartFun(): Boolean {
        return true
    }

    /**
     * Scroll events are not acted on in this list.
     */
    override fun onListScrollEvent(
        paramAbsListView: AbsListView?,
        paramInt1: Int,
        paramInt2: Int,
        paramInt3: Int
    ) {
    }

    override fun getHeaderArrayId(): Int {
        return R.array.quote_strategy_options_header_array
    }


    override fun isFooterAlwaysShown(): Boolean {
        return true
    }

    override fun isFirstColumnClickable(): Boolean {
        return false
    }

    override fun resetTitleBar() {}

    override fun usesFloatingTitle(): Boolean {
        return false
    }
}
