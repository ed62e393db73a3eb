/*
 * A detail page whose market holder is always a new SymbolDetailPanel and which never creates a
 * per-market stock page.
 */
package unnamed

import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.entity.BaseStock

class DetailPageFragment : BaseStockFragment() {

    protected override fun createStockPageForMarket(stock: BaseStock, market: Int): BaseFragment2? {
        return null
    }

    protected override fun createMarketHolder(stock: BaseStock, market: Int): AbsHandicapFragment? {
        return SymbolDetailPanel()
    }
}
