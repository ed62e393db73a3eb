/*
 * Bundles a list of money-flow entries with a code, a message and an isRefresh flag that callers
 * must always set.
 */
package com.cyvivio.app.main.market.feature.entity

class CommodityMoneyFlowResult(
    val dataList: List<CommodityMoneyFlow> = listOf(),
    val code: Int = 0,
    val message: String? = "",
    val isRefresh: Boolean,
)
