package com.cyvivio.app.main.market.master.entity

import com.cyvivio.app.main.market.entity.ViewQuotationProvider
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.google.gson.annotations.SerializedName
import net.valvarex.quote.sdk.entity.Quotation
import net.valvarex.toolkit.common.StockNameInfo

data class MasterQuotationBean(
    var id:Int? = -1,
    //股票信息
    @get:JvmName("getPrice_2")
    var price: Double? = Double.NaN,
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

    override fun getBlockNameList(): List<String>? {
        // A null or empty block name gives null, not an empty list.
        return blockName?.let { if (it.isNotEmpty()) listOf(it) else null }
    }

    // 下面一段是ViewQuotationProvider需要实现的
    override fun getKey(): String {
        return MarketUtils.buildKey(market ?:0, code?:"")
    }

    override fun getSelectedPrice(): Double {
        return price ?: Double.NaN
    }

    /**
     * The price property's getter is renamed to getPrice_2 on the JVM so it does not clash with
     * this override. This reads the quotation's price, while getSelectedPrice reads the stored
     * price.
     */
    override fun getPrice() = quotation?.price ?:Double.NaN
    override fun getRiseRate() = quotation?.riseRate?: Double.NaN
    override fun getPriceRiseRate() = quotation?.priceRiseRate?: Double.NaN
    /**
     * Unlike the quotation fields, a missing maxRise falls back to 0.0, not NaN.
     */
    override fun getMaxRiseRate() =maxRise ?:0.0
    override fun getTradeRate() = quotation?.tradeRate?: Double.NaN
    override fun getCurrentVolume() = quotation?.currentVolume?: Double.NaN
    override fun getAmount() = quotation?.amount?: Double.NaN
    override fun getCircValue() = quotation?.circValue?: Double.NaN
    override fun getMarketValue() = quotation?.marketValue?: Double.NaN

    /**
     * No fallback here, so this is null whenever quotation is null.
     */
    override fun getLimitUpShape() = quotation?.limitUpShape

    override fun getMainNetAmount() = quotation?.mainNetAmount?: Double.NaN
    override fun getMainBuyAmount() = quotation?.mainBuyAmount?: Double.NaN
    override fun getMainSellAmount() = quotation?.mainSellAmount?: Double.NaN

    override fun getLimitUpObAmount(): Double {
        return Double.NaN
    }
}
