/*
 * Turns one trading day's DZDay bean into its session times. Null day, open and close strings
 * become empty strings. Each optional period is converted by getOCTime and the regular sections by
 * getSections. Callers therefore get non-null strings everywhere but must null-check the optional
 * periods.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZTradeTime

/**
 * 交易时间段
 */
class TimeSection(dayObj: DZTradeTime.DZDay) {
    /** 日期 */
    val day: String

    /** 开市 */
    val open: String

    /** 收市 */
    val close: String

    /** 交易时间段集合 */
    val sections: List<OCTime>

    /** 集合竞价时间 */
    val auction: OCTime?

    /** 盘前交易时间 */
    val preMarket: OCTime?

    /** 盘后交易时间 */
    val afterMarket: OCTime?

    /** 等待开市 */
    val waitOpen: OCTime?

    /** 午间休市 */
    val middleDay: OCTime?

    /** 收市竞价 */
    val closeAuction: OCTime?

    init {
        day = dayObj.day ?: ""
        open = dayObj.open ?: ""
        close = dayObj.close ?: ""
        sections = getSections(dayObj.sections)
        // A period absent from the bean stays null here, so null, not an OCTime of empty strings,
        // marks a missing period.
        auction = getOCTime(dayObj.auction)
        preMarket = getOCTime(dayObj.pre_market)
        afterMarket = getOCTime(dayObj.after_market)
        waitOpen = getOCTime(dayObj.wait_open)
        middleDay = getOCTime(dayObj.mid_day)
        closeAuction = getOCTime(dayObj.close_auction)
    }

    private fun getOCTime(oc: DZTradeTime.DZOpenClose?): OCTime? {
        if (oc == null) {
            return null
        }
        return OCTime(oc.open ?: "", oc.close ?: "")
    }

    override fun toString(): String {
        return "TimeSection[" + day + ", " + open + ", " + close + ", " + sections + ", " + auction + ", " + preMarket + ", " + afterMarket + ", " + waitOpen + ", " + middleDay + ", " + closeAuction + "]"
    }

    /**
     * Keeps the bean's order; within each entry a null open or close becomes an empty string, as
     * in getOCTime.
     */
    private fun getSections(ocTimes: List<DZTradeTime.DZOpenClose>?): List<OCTime> {
        if (ocTimes == null || ocTimes.isEmpty()) {
            return emptyList()
        }
        val result: MutableList<OCTime> = ArrayList()
        for (close in ocTimes) {
            result.add(OCTime(close.open ?: "", close.close ?: ""))
        }
        return result
    }
}
