/*
 * Holds LimitUpPool rows for one trade_day; a plain class, not data, so compared by reference.
 */
package com.cyvivio.app.main.api.entity

class YesterdayLimitUpPool(
    val trade_day: Long? = 0,
    val dataList: List<LimitUpPool>? = null,
)
