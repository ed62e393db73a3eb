/*
 * Groups LimitUpReasonMarketLevel entries under one trade_day, with both fields nullable and
 * defaulted.
 */
package com.cyvivio.app.main.api.entity

data class LimitUpReasonMarket(
        val trade_day: Long? = 0,
        val dataList: List<LimitUpReasonMarketLevel>? = null
)
