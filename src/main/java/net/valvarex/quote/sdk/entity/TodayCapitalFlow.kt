package net.valvarex.quote.sdk.entity

/**
 * 当日资金流向（按时间）：超大/大/中/小单的成交额与成交量。
 */
data class TodayCapitalFlow(
    val time: String?,
    val big_ex_amount: Double,
    val big_ex_amount_buy: Double,
    val big_ex_amount_sell: Double,
    val big_amount: Double,
    val big_amount_buy: Double,
    val big_amount_sell: Double,
    val mid_amount: Double,
    val mid_amount_buy: Double,
    val mid_amount_sell: Double,
    val small_amount: Double,
    val small_amount_buy: Double,
    val small_amount_sell: Double,
    val all: Double,
    val big_ex_vol_buy: Double,
    val big_ex_vol_sell: Double,
    val big_vol_buy: Double,
    val big_vol_sell: Double,
    val mid_vol_buy: Double,
    val mid_vol_sell: Double,
    val small_vol_buy: Double,
    val small_vol_sell: Double,
    val amount: Double,
    val vol: Double,
    val other_amount: Double,
    val other_vol: Double,
)
