/*
 * Holds one historical stock pick, filled from a master quotation and read through the
 * StockNameInfo accessors; the code, market and name getters return an empty string or zero for
 * null fields.
 */
package com.cyvivio.app.main.market.dh.entity

import com.cyvivio.app.main.market.master.entity.MasterQuotationBean
import com.cyvivio.app.main.market.quotation.MarketUtils
import net.valvarex.toolkit.common.StockNameInfo
import unnamed.DateTimeUtils

data class HistoricalSelectionBean(
    var stockName: String? = "",
    var code: String? = "",
    var marketId: Int? = 0,
    var price: Double? = Double.NaN,
    var date: String? = "",
    var source: String? = "",

    var rate: Double? = null,
    var mark: String? = "",
) : StockNameInfo {
    /**
     * Overwrites fields in place and returns this instance, so the call can chain.
     */
    fun copyMasterQuotation(bean: MasterQuotationBean): HistoricalSelectionBean {
        stockName = bean.name ?: ""
        code = bean.code ?: ""
        marketId = bean.market ?: 0
        // Reformats the quotation time from the full timestamp pattern to the date-only pattern.
        date = DateTimeUtils.reformatDate(bean.time ?: "", "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
        source = bean.stockStatusName ?: ""
        rate = bean.maxRise
        mark = bean.blockName ?: ""
        price = bean.price_2

        return this
    }

    override fun getIStockCode(): String = code ?: ""

    override fun getIStockMarket(): Int = marketId ?: 0

    override fun getIsStockName(): String = stockName ?: ""

    override fun getKey(): String = MarketUtils.getKey(marketId ?: 0, code)
}
