/*
 * Stock page fragment that supplies a SymbolBoardFragment and a SymbolDetailPanel as its market
 * page and holder. It also refreshes the board's index stocks whenever a reload is forced.
 */
package unnamed

import android.view.View
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.entity.BaseStock

class StockPageFragment: BaseStockFragment() {


    private val viewCache = mutableMapOf<Int, View>()

    override fun forceReload() {
        super.forceReload()

        val portView = getInfoFragment()

        // The refresh runs only when the info fragment is a SymbolBoardFragment.
        if (portView != null && portView is SymbolBoardFragment) {
            portView.refreshIndexStocks()
        }
    }

    /**
     * Ignores stock and marketType and returns a new instance on every call.
     */
    override fun createStockPageForMarket(stock: BaseStock, marketType: Int): BaseFragment2 {
        return SymbolBoardFragment()
    }

    override fun createMarketHolder(stock: BaseStock, marketType: Int): AbsHandicapFragment {
        return SymbolDetailPanel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    fun clearViews() {
        viewCache.clear()
    }
}
