/*
 * Holds one stock entry of a master list, read from JSON through Gson's SerializedName mappings
 * and shown through StockNameInfo and ViewQuotationProvider. Code, market and name come from the
 * stored fields, with null turned into an empty string or 0. Most quote figures are read from the
 * attached quotation and become NaN while it or the field is null. selectedPrice and maxRiseRate
 * read stored fields instead.
 */
package com.cyvivio.app.main.market.master.entity

import com.cyvivio.app.main.market.entity.ViewQuotationProvider
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.google.gson.annotations.SerializedName
import net.valvarex.quote.sdk.entity.Quotation
import net.valvarex.toolkit.common.StockNameInfo

data class MasterQuotationBean(
    var id:Int? = -1,
    //股票信息
    @SerializedName("price")
    var price_2: Double? = Double.NaN,
    var time: String? = "",
    var code:String? ="",
    var name:String?="",
    var market:Int? =0,
    var stockStatusImg:String?="",
    var typeName:String? ="",
    var customDate:String? ="",
    @SerializedName("isBsiness")
    var  isBuy:Int? =0,
    @SerializedName("blockID")
    var blockId:String? ="",
    var blockCode:String? ="",
    var blockName:String? ="",
    var blockMarket:Int? = 0,
    //详情
    var quotation: Quotation? =null,
    //最大涨幅
    var maxRise:Double? = null,
    var stockStatusName:String? = "",
): StockNameInfo, ViewQuotationProvider{

    override fun getIStockCode(): String = code.orEmpty()

    override fun getIStockMarket(): Int = market ?: 0

    override fun getIsStockName(): String = name.orEmpty()

    /**
     * A non-empty block name becomes a one-element list, while a null or empty name gives null
     * rather than an empty list.
     */
    override val blockNameList: MutableList<String>? get() {
        return blockName?.let { if (it.isNotEmpty()) mutableListOf(it) else null }
    }

    // 下面一段是ViewQuotationProvider需要实现的
    override fun getKey(): String {
        // Null market counts as 0 and null code as an empty string, so the key is built even for
        // incomplete entries.
        return MarketUtils.buildKey(market ?:0, code?:"")
    }

    override val selectedPrice: Double get() {
        // Reads the stored JSON "price" value, not the quotation; null becomes NaN.
        return price_2 ?: Double.NaN
    }

    /**
     * The stored price is the property price_2 (JSON "price") so it does not clash with this
     * override. This reads the quotation's price, while getSelectedPrice reads the stored
     * price.
     */
    override val price get() = quotation?.price ?:Double.NaN
    override val riseRate get() = quotation?.riseRate?.toDouble()?: Double.NaN
    override val priceRiseRate get() = quotation?.priceRiseRate?: Double.NaN
    /**
     * A missing maxRise falls back to 0.0, unlike the quotation-based values, which fall back to
     * NaN.
     */
    override val maxRiseRate get() = maxRise ?:0.0
    override val tradeRate get() = quotation?.tradeRate?.toDouble()?: Double.NaN
    override val currentVolume get() = quotation?.currentVolume?: Double.NaN
    override val amount get() = quotation?.amount?: Double.NaN
    override val circValue get() = quotation?.circValue?: Double.NaN
    override val marketValue get() = quotation?.marketValue?: Double.NaN

    /**
     * No default is applied here, so this stays null whenever quotation or its shape is null.
     */
    override val limitUpShape get() = quotation?.limitUpShape

    override val mainNetAmount get() = quotation?.mainNetAmount?: Double.NaN
    override val mainBuyAmount get() = quotation?.mainBuyAmount?: Double.NaN
    override val mainSellAmount get() = quotation?.mainSellAmount?: Double.NaN

    /**
     * Always NaN, because no stored field or quotation value feeds it.
     */
    override val limitUpObAmount: Double get() {
        return Double.NaN
    }
}
