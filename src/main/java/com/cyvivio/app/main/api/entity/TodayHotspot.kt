/*
 * Holds one trade day's Hotspot list with its total count and type.
 */
package com.cyvivio.app.main.api.entity

data class TodayHotspot(
    val trade_day: Long? = 0,
    val total_count: Int? = 0,
    val dataList: List<Hotspot>? = null,
    var type: Int? = 0,
)
