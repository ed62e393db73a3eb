/*
 * Holds a reason record for one stock with its blocks. Every field is nullable; strings default to
 * empty and id to -1.
 */
package com.cyvivio.app.main.market.feature.entity

data class LimUpReason(
    val block: List<ReasonBlock>? = null,
    val createTime: String? = "",
    val id: Int? = -1,
    val limitReason: String? = "",
    val publishTime: String? = "",
    val stockCode: String? = "",
    val stockName: String? = "",
    val uniqueCode: String? = "",
)
