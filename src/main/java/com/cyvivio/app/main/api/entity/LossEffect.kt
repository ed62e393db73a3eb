/*
 * Groups one trading day's falling-stock counts with the matching LossStock rows, whose list
 * defaults to null.
 */
package com.cyvivio.app.main.api.entity

data class LossEffect(
    var trade_day: Long? = 0,  // 交易日
    var fall_r_over_5p_c: Int? = 0, // 跌幅超过5%的家数
    var lim_down_broken_c: Int? = 0, // 炸板家数
    var lim_down_count: Int? = 0, // 跌停家数
    var data: List<LossStock>? = null
)
