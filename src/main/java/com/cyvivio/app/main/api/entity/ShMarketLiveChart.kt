package com.cyvivio.app.main.api.entity

/**
 * 大盘直播（涨停分析）一个交易日的统计，整段响应体按字段名解析而来；缺少的字段为 null。
 */
data class ShMarketLiveChart(
    val lim_up_count: Int? = null,//涨停封板数
    val lim_down_count: Int? = null,//跌停封板数
    val lim_up_broken_c: Int? = null,//涨停开板数
    val lim_down_broken_c: Int? = null,//跌停开板数
    val auction_lim_up_c: Int? = null,//集合竞价涨停数
    val rise_count: Int? = null,//上涨家数
    val fall_count: Int? = null,//下跌家数
    val prev_lim_up_pp_rate: Double? = null,//昨涨停今涨幅
    val lim_up_1_c: Int? = null,//首板数
    val lim_up_2_c: Int? = null,//二板数
    val lim_up_3_c: Int? = null,//三板数
    val lim_up_4_c: Int? = null,//四板数
    val lim_up_top_c: Int? = null,//更高板数
    val prev_lim_up_conds_pp: Double? = null,//昨连板今涨幅
    val rr_level: List<ShMarketLiveChart.RiseRateLevel>? = null,//涨跌幅分布，需请求 need_rr_level：涨停、>8%…0%…>8%、跌停共 11 档
) {
    /** 涨跌幅分布的一档，c 为该档的家数 */
    data class RiseRateLevel(val c: Int? = null)
}
