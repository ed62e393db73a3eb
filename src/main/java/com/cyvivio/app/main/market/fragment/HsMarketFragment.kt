/*
 * Supplies the base market fragment with its hooks: auto-refresh on, the stock list from
 * MarketUtils, a fixed SimpleStock, and a push tag that is also the log tag. initTabs adds one
 * HSMarketSubFragment to its container, and each quotation update goes to the base class before
 * being logged.
 */
package com.cyvivio.app.main.market.fragment

import com.cyvivio.R
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.entity.Symbol
import unnamed.AppLogger

class HsMarketFragment : AbsMarketItemFragment() {

    override fun isAutoRefreshEnabled(): Boolean {
        return true
    }

    override fun loadStockList(): List<SimpleStock>? {
        return MarketUtils.getStockList()
    }

    override fun getStock(): SimpleStock {
        return SimpleStock(999, "101")
    }

    override fun getPushTag(): String {
        return "沪深"
    }

    override fun initTabs() {
        childFragmentManager.beginTransaction().also {
            it.add(R.id.fl_fragment_hs_market, HSMarketSubFragment())
        }.commit()
    }

    override fun onUpdateQuotation(symbol: Symbol?, code: Int, message: String?) {
        super.onUpdateQuotation(symbol, code, message)
        AppLogger.d(getPushTag(), "行情数据>>$symbol")

    }
}
