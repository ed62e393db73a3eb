/*
 * Holds one smart stock-selection record that Gson fills from the JSON keys in @SerializedName,
 * and exposes it to quotation views through ViewQuotationProvider. Each override turns a nullable
 * field into a non-null value: empty string for names and codes, 0 for market, and NaN for prices
 * and rates. Metrics this record does not carry always report NaN, or null for limitUpShape.
 */
package com.cyvivio.app.main.api.entity

import com.cyvivio.app.main.market.entity.ViewQuotationProvider
import unnamed.ViewUtils
import com.google.gson.annotations.SerializedName

/**
 * Description : 智能选股
 */
data class SmartInvestmentSelectionEntity(
    //板块编码
    @SerializedName("blockCode")
    var blockCode: String? = null,
    //板块名称
    @SerializedName("blockName")
    var blockName: String? = null,
    //标的选入价
    @SerializedName("choosePrice")
    var choosePrice: Double? = Double.NaN,
    //标的选入时间
    @SerializedName("chooseTime")
    var chooseTime: String? = null,
    //市场编码
    @SerializedName("market")
    var market: Int? = null,
    //区间最大涨幅
    @SerializedName("maxRise")
    var maxRise: Double? = null,
    //最新价
    @SerializedName("newPrice")
    var newPrice: Double? = Double.NaN,
    //当日涨幅
    @SerializedName("riseRate")
    var riseRate_2: Double? = Double.NaN,
    //股票代码
    @SerializedName("stockCode")
    var stockCode: String? = null,
    //股票名称
    @SerializedName("stockName")
    var stockName: String? = null,
    //类型名称
    @SerializedName("typeName")
    var typeName: String? = null,

) : ViewQuotationProvider {

    override fun getIsStockName(): String =
        stockName ?: ""
    override fun getIStockCode(): String =
        stockCode ?: ""
    override fun getIStockMarket(): Int =
        market ?: 0
    override val limitUpShape: Int?
        get() = null
    override val currentVolume: Double
        get() = Double.NaN
    override val limitUpObAmount: Double
        get() = Double.NaN
    /**
     * priceRiseRate reads riseRate_2, which is filled from JSON "riseRate", while the riseRate
     * override below always returns NaN.
     */
    override val priceRiseRate: Double
        get() = riseRate_2 ?: Double.NaN
    override val price: Double
        get() = newPrice ?: Double.NaN
    override val amount: Double
        get() = Double.NaN
    override val marketValue: Double
        get() = Double.NaN
    override val tradeRate: Double
        get() = Double.NaN
    override val riseRate: Double
        get() = Double.NaN
    override val mainBuyAmount: Double
        get() = Double.NaN
    override val mainSellAmount: Double
        get() = Double.NaN
    override val mainNetAmount: Double
        get() = Double.NaN
    override val circValue: Double
        get() = Double.NaN
    /**
     * Unlike the other rates, a missing maxRise falls back to 0.0 rather than NaN.
     */
    override val maxRiseRate: Double
        get() = maxRise ?: 0.0
    override val selectedPrice: Double
        get() = choosePrice ?: Double.NaN
    /**
     * Wraps the single block name in a one-element list, for example "Chips" becomes ["Chips"]; a
     * null blockName gives null, not an empty list.
     */
    override val blockNameList: MutableList<String>?
        get() = blockName?.let { mutableListOf(it) }

    /**
     * Uses the same fallbacks as the getters, so a record with no market or code still gets the
     * key for (0, "").
     */
    override fun getKey(): String =
        ViewUtils.getKey(market ?: 0, stockCode ?: "")
}
