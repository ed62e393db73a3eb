/*
 * Mutable stock record; every field is nullable and has a default, so any constructor argument may
 * be omitted.
 */
package com.cyvivio.app.main.api.entity

data class LossStock(
    var exchange_id: Int? = -1,
    var market_id: Int? = -1,
    var code: String? = "",
    var name: String? = "",
    var price_rise_rate: Double? = Double.NaN,
    var fall_label_type: Boolean? = null,
    var is_credit: Int? = -1,
    var fall_label_type1: Int? = 0
)
