/*
 * Lists blocks in the sorted quote table of AbsStockQuoteFragment and fills each cell through
 * DhQuoteCellBinder. A tap opens StockDetailActivity and passes along every listed block.
 */
package com.cyvivio.app.main.market.fragment

import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment
import com.cyvivio.app.main.market.block.ui.DhQuoteCellBinder

import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.CellView
import net.valvarex.quote.sdk.entity.BlockSort

open class HsAllBlockFragment: AbsStockQuoteFragment<BlockSort>() {
    override fun getSortTag(): String {
        return "TAG_HS_ALL_BLOCK"
    }

    override fun getHeaderArrayId(): Int {
        return R.array.hs_all_block_header
    }

    override fun isFooterAlwaysShown(): Boolean {
        return true
    }

    /**
     * The key is blockCode followed by blockMarket as text; a null item or field adds the text
     * "null" instead.
     */
    override fun getItemKey(item: BlockSort?): String {
        return item?.blockCode + item?.blockMarket
    }

    override fun onCellBind(
        cell: CellView?,
        item: BlockSort,
        itemIndex: Int,
        columnIndex: Int,
        columnKey: String?,
        targetDataCell: CellStyle,
        marginOffset: Int
    ) {
        // Index -1 only stores the item as the cell's dataTag; all other columns are formatted by
        // their column key.
        if (columnIndex == -1) {
            targetDataCell.dataTag = item
        } else {
            DhQuoteCellBinder.fillBlockSortCell(context, getColumnIndex(columnKey), targetDataCell, item)
        }
    }

    override fun resetTitleBar() {
        // do nothing
    }

    override fun loadRange(firstIndex: Int, lastIndex: Int) {
        // do nothing
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The click is ignored unless throttle allows it; an accepted click rebuilds the list from
        // all adapter items.
        if (throttle.isAllowed()) {
            val list = arrayListOf<BaseStock>()
            for (item in adapter.items) {
                item as BlockSort
                list.add(
                    BaseStock(item.blockMarket, item.blockCode ?: "").apply {
                        name = item.blockName ?: ""
                    }
                )
            }

            // Positions above 0 move down by one, so 0 and 1 both open index 0 and 3 opens index
            // 2.
            StockDetailActivity.start(context, Bundle(), list, if (position > 0) (position - 1) else position, "")
        }
    }

}
