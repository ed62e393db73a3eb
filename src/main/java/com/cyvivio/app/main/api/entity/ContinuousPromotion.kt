/*
 * Groups the promotion stocks listed for one trade day.
 */
package com.cyvivio.app.main.api.entity

data class ContinuousPromotion(
    val trade_day: Long? = 0,
    val dataList: List<PromotionStock>? = null
)
