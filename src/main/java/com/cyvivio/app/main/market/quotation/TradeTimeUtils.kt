package com.cyvivio.app.main.market.quotation

/**
 * Trade-time helpers.
 */
object TradeTimeUtils {
    private val TIME = Regex("(\\d{1,2}):(\\d{2})(?::\\d{2})?\\s*$")

    /**
     * Minute of the day of a time given as "HH:mm", "HH:mm:ss" or "yyyy-MM-dd HH:mm[:ss]", the unit
     * TrendHelper.hasOCTime compares with; -1 when no time can be read.
     */
    @JvmStatic
    fun parseTime(time: String?): Long {
        val match = TIME.find(time ?: return -1) ?: return -1
        val (hour, minute) = match.destructured
        return hour.toLong() * 60 + minute.toLong()
    }
}
