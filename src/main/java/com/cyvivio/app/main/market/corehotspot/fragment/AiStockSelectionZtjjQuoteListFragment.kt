/*
 * Reuses the AI selection table unchanged except for its own sort tag and a second header array.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

// AI选股
internal class AiStockSelectionZtjjQuoteListFragment : AiStockSelectionQuoteListFragment() {
    override fun getSortTag(): String {
        return "TAG_AI_STOCK_SELECTION_ZTJJ"
    }

    override fun getHeaderArrayId(): Int = R.array.dh_ai_stock_selection_header_list_2
}
