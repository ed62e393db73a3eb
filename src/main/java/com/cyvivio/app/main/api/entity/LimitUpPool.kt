/*
 * Holds one stock's row of limit-up pool data as a mutable data class. It plugs into DZBaseBean by
 * handing over its own declared fields through reflection and turning null-skipping on, and into
 * Keyed by using the stock code as its key.
 */
package com.cyvivio.app.main.api.entity

import dz.app.quote.DZBaseBean
import java.lang.reflect.Field
import unnamed.Keyed

/**
 * Omitted arguments get placeholder values: -1 for ids and tags, NaN for prices and amounts, empty
 * strings, false, or 0. Every field is still nullable, so null can be assigned explicitly.
 */
data class LimitUpPool(var exchange_id: Int? = -1,

                       var market_id: Int? = -1,

                       var code: String? = "",

                       var name: String? = "",

                       var cm_tag: Int? = -1,

                       var now: Double? = Double.NaN,

                       var is_lim_up_pp_suc: Boolean? = false,

                       var is_lim_up_conds_pp: Boolean? = false,

                       var price_rise_rate: Double? = Double.NaN,

                       var lim_up_state_show: Int? = 0,

                       var rise_rate: Double? = Double.NaN,

                       var circ_value: Double? = Double.NaN,

                       var lim_up_shape: Int? = 0,

                       var lim_up_cause: String? = "",

                       var block_names: String? = "",

                       var main_net_amount: Double? = Double.NaN,

                       var main_buy_amount: Double? = Double.NaN,

                       var main_sell_amount: Double? = Double.NaN,

                       var cur_vol: Double? = Double.NaN,

                       var amount: Double? = Double.NaN,

                       var trade_rate: Double? = Double.NaN,

                       var market_value: Double? = Double.NaN,

                       var is_credit: Int? = 0) : DZBaseBean(), Keyed {

    /**
     * Only fields declared on LimitUpPool are returned, not DZBaseBean's, and Java reflection does
     * not guarantee their order.
     */
    override fun getBeanFields(): Array<Field> = javaClass.declaredFields
    override fun skipNullValue(): Boolean = true

    /**
     * A null code becomes an empty key, so every row without a code shares one key.
     */
    override fun getKey(): String = code ?: ""
}
