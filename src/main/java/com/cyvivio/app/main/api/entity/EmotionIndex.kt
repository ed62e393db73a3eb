/*
 * Holds one trade day's market emotion figures; unset doubles default to NaN rather than zero.
 */
package com.cyvivio.app.main.api.entity

import dz.app.quote.DZBaseBean

import java.lang.reflect.Field

data class EmotionIndex(
	var trade_day: String? = "",
	var profit_effect_1: Double? = Double.NaN,
	var lim_up_top_depth: Int? = 0,
	var lim_up_fixed_rate: Double? = Double.NaN,
	var hs_amount: Double? = Double.NaN
) : DZBaseBean() {
	/**
	 * Reports only this class's declared fields, obtained via reflection.
	 */
	override fun getBeanFields(): Array<Field> = this::class.java.declaredFields
}
