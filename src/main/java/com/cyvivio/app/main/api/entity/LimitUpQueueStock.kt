/*
 * Holds one stock row of a limit-up queue and exposes it through the Keyed and
 * ViewQuotationProvider views. Server-named properties start at sentinel defaults. Each interface
 * getter null-coalesces one property, mostly to NaN, or returns a constant. DZBaseBean receives
 * this class's field list through getBeanFields.
 */
package com.cyvivio.app.main.api.entity

import com.cyvivio.app.main.market.entity.ViewQuotationProvider
import dz.app.quote.DZBaseBean
import java.lang.reflect.Field
import unnamed.Keyed

/**
 * Unset values stay recognisable: doubles default to NaN, ids and tags to -1, strings to "", and
 * lim_up_state_show and is_credit to 0.
 */
data class LimitUpQueueStock(
    var exchange_id: Int? = -1,
    var market_id: Int? = -1,
    var code: String? = "",
    var name: String? = "",
    var cm_tag: Int? = -1,
    var lim_up_ob_amount: Double? = Double.NaN,
    var auction_price_rr: Double? = Double.NaN,
    var auction_net_amount: Double? = Double.NaN,
    var auction_trade_amount: Double? = Double.NaN,
    var auction_trade_rate: Double? = Double.NaN,
    var lim_up_time: String? = "",
    var lim_up_state_show: Int? = 0,
    var lim_up_cause: String? = "",
    var lim_up_cause_i_mid: Double? = Double.NaN,
    var lim_up_cause_i_code: String? = "",
    var lim_seal_a: Double? = Double.NaN,
    var lim_seal_a_max: Double? = Double.NaN,
    var lim_up_shape: Int? = -1,
    var lim_up_time_last: String? = "",
    var lim_up_broken_time: String? = "",
    var lim_down_time: String? = "",
    var lim_down_broken_time: String? = "",
    var block_names: String? = "",
    var main_net_amount: Double? = Double.NaN,
    var main_buy_amount: Double? = Double.NaN,
    var main_sell_amount: Double? = Double.NaN,
    var circ_value: Double? = Double.NaN,
    var cur_vol: Double? = Double.NaN,
    // The interface's non-null amount; a null from the server is skipped and leaves NaN
    override var amount: Double = Double.NaN,
    var trade_rate: Double? = Double.NaN,
    var volume: Double? = Double.NaN,
    var now: Double? = Double.NaN,
    var price_rise_rate: Double? = Double.NaN,
    var prev_amount: Double? = Double.NaN,
    var prev_lim_up_ob_amount: Double? = Double.NaN,
    var is_credit: Int? = 0,
    var auction_lim_up_ob_amount: Double? = Double.NaN,
    var lim_seal_vol: Double? = Double.NaN,
    var lim_seal_vol_rate: Double? = Double.NaN,
    var geye_fengdan: Double? = Double.NaN
) : DZBaseBean(), Keyed, ViewQuotationProvider {

    // The key is the code, with null mapped to "", so every row with a null code shares the key
    // "".
    override fun getKey(): String =
        code ?: ""

    override fun getIStockCode(): String =
        code ?: ""

    // Falls back to 0 only when market_id is explicitly null; a row left at its default still
    // reports -1.
    override fun getIStockMarket(): Int =
        market_id ?: 0

    override fun getIsStockName(): String = name ?: ""

    override val price: Double
        get() = now ?: Double.NaN

    override val circValue: Double
        get() = circ_value ?: Double.NaN

    override val currentVolume: Double
        get() = cur_vol ?: Double.NaN

    override val tradeRate: Double
        get() = trade_rate ?: Double.NaN

    override val priceRiseRate: Double
        get() = price_rise_rate ?: Double.NaN

    override val mainNetAmount: Double
        get() = main_net_amount ?: Double.NaN

    override val mainBuyAmount: Double
        get() = main_buy_amount ?: Double.NaN

    override val mainSellAmount: Double
        get() = main_sell_amount ?: Double.NaN

    override val limitUpObAmount: Double
        get() = lim_up_ob_amount ?: Double.NaN

    override val limitUpShape: Int?
        get() = lim_up_shape

    // Splits on commas, so "A,B" gives [A, B] and the default "" gives [""], a one-element list
    // rather than null; null comes back only when block_names itself is null.
    override val blockNameList: MutableList<String>?
        get() = block_names?.split(",")?.toMutableList()

    // This row carries no data for maxRiseRate, riseRate, selectedPrice or marketValue, so each
    // returns a constant NaN.
    override val maxRiseRate: Double
        get() = Double.NaN

    override val riseRate: Double
        get() = Double.NaN

    override val selectedPrice: Double
        get() = Double.NaN

    override val marketValue: Double
        get() = Double.NaN

    // Java's declaredFields lists only the fields declared in this class, not those inherited from
    // DZBaseBean.
    override fun getBeanFields(): Array<Field> = LimitUpQueueStock::class.java.declaredFields

    override fun skipNullValue(): Boolean {
        return true
    }
}
