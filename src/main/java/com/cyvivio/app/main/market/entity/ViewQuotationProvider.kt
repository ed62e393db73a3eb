/*
 * Declares what a quotation list row supplies: the StockNameInfo name, key, code and market, plus
 * price, rate, amount and capital-flow figures for display.
 */
package com.cyvivio.app.main.market.entity

import net.valvarex.toolkit.common.StockNameInfo

/**
 * 行情列表数据
 */
interface ViewQuotationProvider : StockNameInfo {
    override fun getIsStockName(): String  //名称
    override fun getKey(): String
    val priceRiseRate: Double  //单一日期内单K线的涨跌幅 /
    val riseRate: Double //涨跌值 /
    val price: Double    //价格（五档和分时） /
    val amount: Double   //金额 /
    val mainNetAmount: Double   //主力净额 /
    val mainBuyAmount: Double   //获取主力买入额 /
    val mainSellAmount: Double  //获取主力卖出额 /
    /**
     * Nullable, so a row may carry no block names.
     */
    val blockNameList: MutableList<String>?
    val limitUpShape: Int?
    val currentVolume: Double //现手 /
    val marketValue: Double   //总市值 /
    val circValue: Double     //流通值 /
    val tradeRate: Double     //周转率 /
    val limitUpObAmount: Double
    /**
     * Only the code may be null here; getIStockMarket returns a plain Int.
     */
    override fun getIStockCode(): String?
    override fun getIStockMarket(): Int
    val maxRiseRate: Double
    val selectedPrice: Double  /*根据选择的日期，展示对应的日期的数据（日期和昨收） 做计算*/
}
