/*
 * Pairs a trade_day with an optional list of Block items, defaulting to 0 and null.
 */
package com.cyvivio.app.main.api.entity

data class LimitUpReasonBlock(
    val trade_day: Long? = 0,
    val dataList: List<Block>? = null
)
