/*
 * Pairs a block's limit-up count with its stocks; isCheck starts true, dataList null.
 */
package com.cyvivio.app.main.api.entity

data class LimitUpBlock(
    var block_id: Int? = 0,//板块id
    var block_name: String? = "",//板块名称
    var lim_up_count: Int? = 0,//涨停家数
    val dataList: List<LimitUpStock>? = null,
    var isCheck: Boolean = true
)
