/*
 * Holds one trade_day and an optional list of LimitUpQueueStock entries, defaulting to 0 and null.
 */
package com.cyvivio.app.main.api.entity

data class LimitUpQueue(
        val trade_day: Long? = 0,
        val dataList: List<LimitUpQueueStock>? = null
)
