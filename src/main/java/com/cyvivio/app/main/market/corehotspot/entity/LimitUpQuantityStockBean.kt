/*
 * Holds one limit-up stock row and exposes it through the stock-name and quotation-view
 * interfaces. Only the code, market, name, latest price and rise rate feed those interfaces, with
 * nulls turned into "", 0 or NaN. Every other quotation metric answers NaN or null whatever the
 * row holds.
 */
package com.cyvivio.app.main.market.corehotspot.entity

import com.cyvivio.app.main.market.entity.ViewQuotationProvider
import dz.app.quote.DZBaseBean
import java.io.Serializable
import java.lang.reflect.Field
import net.valvarex.toolkit.common.StockNameInfo
import unnamed.ViewUtils

/**
 * Every property is nullable and defaulted, so an instance can be built with no arguments. The
 * limit-up time, cause and block fields are not read by any member here.
 */
data class LimitUpQuantityStockBean(
        var exchange_id:String? = "", /* 交易所代码 */
        var market_id:Int?=0, /* 市场类型 */
        var code:String?="",/* 证券代码 */
        var name:String?="", /* 股票名称 */
        var is_credit:Boolean?=false, /* 是否是两融 */
        var lim_up_time:String?="", /* 封板时间 */
        var lim_up_state_show:Int?=0,
        var lim_up_cause:String?="",
        var lim_up_time_last:String?="",
        var block_names:String?="", /* 所属板块 */
        var now:Double?= Double.NaN,/* 最新价 */
        var price_rise_rate:Double?= Double.NaN,/* 涨幅 */

        var lim_up_cause_i_mid: Int? = 0,
        var lim_up_cause_i_code: String? = "",
): DZBaseBean(),Serializable, StockNameInfo ,ViewQuotationProvider {

    override fun getBeanFields(): Array<Field> {
        // Uses this class's own declared fields only, not those of the base class.
        return LimitUpQuantityStockBean::class.java.declaredFields
    }

    override fun getIStockCode(): String {
        return code?:""
    }



    override fun getIStockMarket(): Int {
        return market_id?:0
    }

    override fun getIsStockName(): String {
        return name?:""
    }

    /**
     * From here to tradeRate each value is fixed at NaN or null, so views asking for these metrics
     * get no number from this bean.
     */
    override val amount: Double get() {
        return Double.NaN
    }

    override val blockNameList: MutableList<String>? get() {
        return null
    }

    override val circValue: Double get() {
        return Double.NaN
    }

    override val currentVolume: Double get() {
        return Double.NaN
    }

    override val limitUpObAmount: Double get() {
        return Double.NaN
    }

    override val limitUpShape: Int? get() {
        return null
    }

    override val mainBuyAmount: Double get() {
        return Double.NaN
    }

    override val mainNetAmount: Double get() {
        return Double.NaN
    }

    override val mainSellAmount: Double get() {
        return Double.NaN
    }

    override val marketValue: Double get() {
        return Double.NaN
    }

    override val maxRiseRate: Double get() {
        return Double.NaN
    }

    override val riseRate: Double get() {
        return Double.NaN
    }

    override val selectedPrice: Double get() {
        return Double.NaN
    }

    override val tradeRate: Double get() {
        return Double.NaN
    }


    override fun getKey(): String {
        // A null market or code falls back to 0 or "" first, so two beans with both null give the
        // same key.
        return ViewUtils.getKey(market_id?:0,code?:"")
    }

    override val price: Double get() {
        // A null price becomes NaN, like the default, so price is NaN until a number is set.
        return now?: Double.NaN
    }

    override val priceRiseRate: Double get() {
        return price_rise_rate?: Double.NaN
    }
}
