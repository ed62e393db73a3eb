package com.cyvivio.app.main.api.entity

import dz.app.quote.DZBaseBean
import java.lang.reflect.Field
import unnamed.Keyed

/**
 * Double fields default to NaN rather than 0, so an absent rate never reads as zero.
 */
data class ProfitEffect constructor(
        val trade_day: Long = 0,//	交易日期	整形
        val lim_up_count: Int? = 0,//	涨停收盘数	整形
        val lim_down_count: Int? = 0,//	跌停收盘数	整形
        val profit_effect_1: Double? = Double.NaN,//	今日赚钱效应	浮点
        val lim_up_broken_c: Int? = 0,//	涨停开板数	整形
        val lim_down_broken_c: Int? = 0,//	跌停开板数	整形
        val profit_effect_2: Double? = Double.NaN,//	明日赚钱效应	浮点
        val fall_r_over_5p_c: Int? = 0,//	昨日跌幅前5%家数	整形
        val lim_up_top_depth: Int? = 0,//	涨停前排/历史深度：今日最高连板数	整形
        val lim_up_top_sec_depth: Int? = 0,//	涨停前排/历史深度：昨日最高连板数	整形
        val lim_up_count_ma3: Double? = Double.NaN,//	近三日涨停收盘数计算值	浮点
        val lim_up_count_ma3_dev: Double? = Double.NaN//	近三日涨停连续性值	浮点
) : DZBaseBean(), Keyed {

    /**
     * Key is trade_day in decimal, one per trading day; records left at the default 0 all share
     * key "0".
     */
    override fun getKey(): String = trade_day.toString()

    /**
     * Only this class's own fields, in no order the JVM guarantees.
     */
    override fun getBeanFields(): Array<Field> = ProfitEffect::class.java.declaredFields


}
