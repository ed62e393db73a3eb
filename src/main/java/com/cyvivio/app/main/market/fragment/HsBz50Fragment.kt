/*
 * Supplies the BZ50 stock list and the HS_BZ50 index to AbsMarketItemFragment, adds no tabs and
 * turns on auto refresh under a fixed push tag.
 */
package com.cyvivio.app.main.market.fragment

import com.cyvivio.app.main.market.quotation.IndexStocks
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.SimpleStock

/**
 *　沪深北证50
 */
class HsBz50Fragment : AbsMarketItemFragment() {
    /**
     * 加载股票列表
     */
    override fun loadStockList(): List<SimpleStock>? {
        return MarketUtils.getBz50Stocks()
    }

    override fun getStock(): SimpleStock {
        return IndexStocks.HS_BZ50
    }

    override fun initTabs() {
    }

    override fun getPushTag(): String {
        return "沪深北证50"
    }

    override fun isAutoRefreshEnabled(): Boolean {
        return true
    }
}
