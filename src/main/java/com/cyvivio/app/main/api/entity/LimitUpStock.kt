/*
 * Holds one limit-up stock row as a mutable bean; every property is nullable and defaulted, with
 * NaN rather than zero for unset prices.
 */
package com.cyvivio.app.main.api.entity

import dz.app.quote.DZBaseBean
import java.lang.reflect.Field

data class LimitUpStock(
    var exchange_id: Int? = -1,
    var market_id: Int? = -1,
    var code: String? = "",
    var name: String? = "",
    var lim_up_time: String? = "",
    var lim_up_state_show: Int? = 0,
    var lim_up_cause: String? = "",
    var lim_up_reason: String? = "",
    var lim_up_time_last: String? = "",
    var block_names: String? = "",
    var now: Double? = Double.NaN,
    var price_rise_rate: Double? = Double.NaN,

) : DZBaseBean() {
    /**
     * Uses declaredFields, so only this class's own properties are listed and any fields inherited
     * from DZBaseBean are excluded.
     */
    override fun getBeanFields(): Array<Field> = LimitUpStock::class.java.declaredFields
}
