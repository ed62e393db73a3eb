/*
 * Pairs a trade_day with an optional LimitUpBlock list, defaulting to 0 and null.
 */
package com.cyvivio.app.main.api.entity

data class LimitUpReasonStock(
        val trade_day: Long? = 0,
        val blocks: List<LimitUpBlock>? = null
)
