/*
 * Shows an AI stock-selection list as a sortable quote table inside a parent fragment. The parent
 * pushes rows through loadQuotes, which sorts them off the main thread by the current sort column
 * and then appends them on the main thread. Header taps update the shared sortParams and are
 * passed up through Interaction, which the parent must implement. selectionCode picks the cache
 * type that getSortMode reports. Column widths come from the screen width.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.lifecycleScope
import com.cyvivio.app.main.api.entity.AiStockSelection
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment
import com.cyvivio.app.main.market.block.ui.DhQuoteCellBinder
import com.cyvivio.app.main.market.block.ui.ListItemDecorator
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import com.cyvivio.util.ListSorter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.CellView
import net.valvarex.quote.list.ListCell
import unnamed.IndexCacheType
import unnamed.ViewUtils
import unnamed.ViewUtils2

// AI选股
internal open class AiStockSelectionQuoteListFragment : AbsStockQuoteFragment<AiStockSelection>() {
    /**
     * Only "ztjj", "qseb" and "cdft" map to specific cache types; null or any other code gives
     * DEFAULT.
     */
    var selectionCode: String? = null
    /**
     * Set in onAttach only when the parent implements Interaction; otherwise it stays null and
     * callbacks are skipped.
     */
    private var interaction: Interaction? = null

    /**
     * Changed by onCellStateChanged and read by the parent through getSortParams and by loadQuotes
     * for the sort direction.
     */
    private val sortParams = SortParams(QuoteFieldUtils.sortKeyByCode(21), 0, Int.MAX_VALUE)

    override fun getSortTag(): String {
        return "TAG_CORE_HOTSPOT_AI_STOCK_SELECTION"
    }

    override fun getSortMode(): IndexCacheType = when (selectionCode) {
        "ztjj" -> IndexCacheType.AI_SELECTED_2
        "qseb" -> IndexCacheType.AI_SELECTED_3
        "cdft" -> IndexCacheType.AI_SELECTED_4
        else -> IndexCacheType.DEFAULT
    }

    override fun getHeaderArrayId(): Int = R.array.dh_ai_stock_selection_header_list

    override fun getFirstDrawable(): Drawable? {
        return ViewUtils.getDrawable(requireContext(), R.drawable.dh_bg_quote_table_band_first)
    }

    override fun isNestedScrolling(): Boolean = true

    override fun getCellWidth(): Int {
        // Example: a 1080px screen where 26dp is 78px gives 0.3 × 1002 = 300.6, truncated to 300.
        return (0.3f * (ViewUtils2.getScreenWidth() - ViewUtils.dpToPx(requireContext(), 26f))).toInt()
    }

    override fun getCellWidthFor(index: Int): Int {
        val offset = ViewUtils.dpToPx(requireContext(), 3f)
        // The index is ignored, so every column gets the same width. Example: (1080 − 300) / 4
        // columns = 195 by integer division, then + 0.5 truncates back to 195, and a 9px offset
        // gives 204.
        return (((ViewUtils2.getScreenWidth() - getCellWidth()) / getColumnCount()) + 0.5f).toInt() + offset
    }

    override fun isFooterAlwaysShown(): Boolean = false

    override fun usesFloatingTitle(): Boolean = false

    /**
     * Left empty because rows arrive only through loadQuotes.
     */
    override fun loadRange(start: Int, end: Int) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        interaction = parentFragment as? Interaction
    }

    override fun refreshData2() {
        super.refreshData2()
        setLoading(false)
        // 默认排序按涨跌幅
        restoreSort(21, 1)
        titleBar.setLoadingTextRes(R.string.dh_tech_block_analyse_desc3)
    }

    override fun onCellStateChanged(titleCell: ListCell, sortValue: String, index: Int) {
        super.onCellStateChanged(titleCell, sortValue, index)
        val mSortValue = QuoteFieldUtils.sortKeyByCode(index)
        // Only "D" means descending; any other value sorts ascending.
        val desc = "D" == sortValue
        sortParams.desc = desc
        sortParams.sort_field = mSortValue
        // The tag is the runtime class name, so subclasses report their own name.
        interaction?.onSortChanged(javaClass.simpleName, desc, mSortValue, index)
    }

    protected open fun isTipEnabled(): Boolean = true

    override fun createBodyCell(context: Context?, code: String?, type: Int): CellView {
        val cell = super.createBodyCell(requireContext(), code, type)

        // With tips disabled, the stock column gets no click binding at all, so onTitleClicked is
        // not fired either.
        if (type == 6 && !isTipEnabled()) {
            return cell
        }

        // 标题点击：股票列回调给父页面，其余列弹出说明
        ListItemDecorator.bindTypeClick(requireContext(), type, cell.cellView) {
            if (it == 6) {
                interaction?.onTitleClicked()
            } else if (it == 51) {
                ListItemDecorator.showTipDialog(requireContext(), getString(R.string.tip_zgzf_title), getString(R.string.tip_zgzf_subtitle), getString(R.string.ai_selected_tips_zgzf))
            } else if (it == 67) {
                ListItemDecorator.showTipDialog(requireContext(), requireContext().getString(R.string.tip_core_hotspot_title), "", requireContext().getString(R.string.tip_core_hotspot))
            }
        }

        return cell
    }

    override fun onCellBind(
        cell: CellView?,
        data: AiStockSelection,
        position: Int,
        rowItemCount: Int,
        code: String?,
        targetDataCell: CellStyle,
        index: Int
    ) {
        // -1 marks the row's leading cell, which keeps the whole item as its tag; a missing market
        // is treated as 0.
        if (rowItemCount == -1) {
            targetDataCell.dataTag = data
            targetDataCell.cardColor = ViewUtils2.getMarketIconRes(MarketUtils.convertMarket(data.market ?: 0))
        } else {
            DhQuoteCellBinder.fillAiStockCell(requireContext(), getColumnIndex(code), targetDataCell, data)
        }
    }

    fun getSortParams(): SortParams = this.sortParams

    /**
     * Null or empty input returns early and leaves the existing rows as they are.
     */
    fun loadQuotes(value: List<AiStockSelection>?) {
        if (value.isNullOrEmpty()) {
            return
        }

        // Sorting runs on Default and appending on Main. The lifecycleScope cancels the work if
        // the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            val list = applyFilter(value, getSortParams().desc)
            withContext(Dispatchers.Main) {
                appendItems(list, false) { _, _, _ ->
                }
            }
        }
    }

    private fun applyFilter(value: List<AiStockSelection>, desc: Boolean): List<AiStockSelection> {
        var list = value
        if (list.isEmpty()) return list
        // 按当前排序列重新排序
        list = when(sortColumn) {
            21 -> {
                 ListSorter.sortByDouble(list, desc, { it.rate ?: Double.NaN })
            }
            // 流通市值
            12 -> {
                 ListSorter.sortByDouble(list, desc, { it.circValue_2 ?: Double.NaN })
            }
            // 换手率
            13 -> {
                ListSorter.sortByDouble(list, desc, { it.tradeRate_2 ?: Double.NaN })
            }
            else -> list
        }

        return list
    }

    /**
     * Implemented by the parent fragment, which onAttach looks up.
     */
    interface Interaction {
        /**
         * 股票点击回调
         */
        fun onTitleClicked()

        /**
         * 排序回调
         */
        fun onSortChanged(parentTag: String, desc: Boolean, key: String, type: Int)
    }
}
