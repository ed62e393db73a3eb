/*
 * Holds one block's limit-up, limit-down and once-limit-up counts for a trading day.
 */
package com.cyvivio.app.main.api.entity

import dz.app.quote.DZBaseBean
import java.lang.reflect.Field

/******
 * 板块涨停、跌停统计数据
 */
data class HsBlockLimitUpDown(
    var block_id: Int? = 0,//板块id
    var block_name: String? = "",//板块名称
    var trade_day: Long? = 0L,//交易日期
    var lim_up_count: Int? = 0,//涨停家数
    var lim_down_count: Int? = 0,//跌停家数
    var lim_up_broken_c: Int? = 0//曾涨停家数
) : DZBaseBean() {
    /**
     * Returns only fields declared in this class, not inherited ones, in JVM-unspecified order.
     */
    override fun getBeanFields(): Array<Field> {
        return HsBlockLimitUpDown::class.java.declaredFields
    }
}
