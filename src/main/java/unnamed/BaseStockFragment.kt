/*
 * Fills the stock pager's info and taxis fragment slots. It resolves the stock's market type from
 * its market id and passes both to per-market factory methods that subclasses supply.
 */
package unnamed

import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.quotation.MarketUtils

abstract class BaseStockFragment : StockPagerFragment() {

    override fun createInfoFragment(stock: BaseStock): BaseFragment2? {
        // Yields null unless a subclass overrides createStockPageForMarket.
        return createStockPageForMarket(stock, MarketUtils.getMarketType(stock.marketId))
    }

    override fun createTaxisFragment(stock: BaseStock): AbsHandicapFragment? {
        return createMarketHolder(stock, MarketUtils.getMarketType(stock.marketId))
    }

    /**
     * 创建市场页面，默认不创建
     */
    protected open fun createStockPageForMarket(stock: BaseStock, market: Int): BaseFragment2? {
        return null
    }

    /**
     * 创建市场详情
     */
    protected abstract fun createMarketHolder(
        stock: BaseStock, market: Int
    ): AbsHandicapFragment?
}
