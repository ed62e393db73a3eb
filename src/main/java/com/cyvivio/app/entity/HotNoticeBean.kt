/*
 * Holds the data for one live session. Nullable fields default to zero, empty strings or null. A
 * short display date and a timestamp are derived from liveTime, and both expect the yyyy-MM-dd
 * HH:mm:ss pattern.
 */
package com.cyvivio.app.entity

import unnamed.DateTimeUtils

data class HotNoticeBean(
        var courseId: Int? = 0,
        var coverImageUrl: String? = "",
        var liveStatus: Int? = 0,
        var liveTime: String? = "",
        var reservationCount: Long? = 0,
        var reservationStatus: Int? = 0,
        var subTheme: String? = "",
        var theme: String? = "",
        var liveTypeId: Int? = 0,
        var roomId: Int? = 0,
        var roomType: String? = "",
        var showCount: Int? = 0,
        var teacherId: Int? = 0,
        var recordId: Int? = null,
        var noticeCusInfo: List<NoticeCusInfo>? = null,
        var duration: String? = "",
        var endTime: String? = "",
        var contentId: String? = "") {

    // Falls back to the raw live time when it cannot be reformatted
    fun getDate(): String {
        return try {
            // Keeps only month/day and hour:minute, so the year and seconds of liveTime are
            // dropped from the displayed text.
            DateTimeUtils.reformatDate(liveTime, "yyyy-MM-dd HH:mm:ss", "MM/dd HH:mm")
        } catch (e: Exception) {
            this.liveTime ?: ""
        }
    }

    fun getLiveTimestamp(): Long {
        // Unlike getDate, no try/catch wraps this parse, so any exception it raises reaches the
        // caller.
        return DateTimeUtils.parseDayInPattern(liveTime, "yyyy-MM-dd HH:mm:ss")
    }
}
