/*
 * Supplies a SymbolBoardFragment as the page and a SymbolDetailPanel as the holder to the base
 * stock fragment, whatever the stock or market. A forced reload also refreshes the board's index
 * stocks.
 */
package unnamed

import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.entity.BaseStock

class StockTabFragment: BaseStockFragment() {

    override fun forceReload() {
        super.forceReload()
        (getInfoFragment() as? SymbolBoardFragment)?.refreshIndexStocks()
    }

    override fun createStockPageForMarket(stock: BaseStock, market: Int): BaseFragment2 = SymbolBoardFragment()

    override fun createMarketHolder(stock: BaseStock, market: Int): AbsHandicapFragment = SymbolDetailPanel()
}
