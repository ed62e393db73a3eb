/*
 * Holds one live-room record with nullable, defaulted fields, so a partly filled instance can
 * still be built, plus status codes and a helper that shortens a time string.
 */
package com.cyvivio.app.entity

import unnamed.DateTimeUtils

/**
 * @Description: 直播室信息
 */
data class LiveBean(
    var best: Int? = 0,
    var id: Int? = 0,
    var liveRoomId: Int? = 0,
    var liveTypeId: Int? = 0,
    var notice: Int? = 0,
    var teacherId: Int? = 0,
    var type: Int? = 0,
    var beginDate: String? = "",
    var bigCoffee: Boolean? = false,
    var chatCheck: String? = "",
    var endDate: String? = "",
    var header: String? = "",
    var imGroupChatRoomId: String? = "",
    var imUserName: String? = "",
    var imUserPwd: String? = "",
    var introduction: String? = "",
    var liveTypeName: String? = "",
    var name: String? = "",
    var personalTag: String? = "",
    var remark: String? = "",
    var roomImg: String? = "",
    var roomInfo: Any? = null,
    var showCount: Int? = 0,
    var status: Int? = 0,
    var subTheme: String? = "",
    var theme: String? = "",
    var upCount: Int? = 0,
    var upFlag: Boolean? = false,
    var duration: String? = "",
    var createTime: String? = "",
    var createTimestamp: Long? = 0L,
    var liveType: Int? = 0,
    var contentId: String? = "",
    var coverImg: String? = "",
    var pic: String? = "",
    var recordId: Int? = null,
    var courseId: Int? = null,
) {
    companion object {
        //直播状态 1进行中 2未开始 3已结束

        const val LIVE = 1
        const val WILL_LIVE = 2
        const val END_LIVE = 3
    }

    /**
     * Takes the time string as a parameter rather than reading beginDate or endDate, so the caller
     * chooses which field to format.
     */
    fun getTime(time: String): String {
        // Starts empty so that any exception in the conversion below yields an empty string
        // instead of propagating.
        var s = ""
        try {
            // The input must match the year-month-day hour:minute pattern; the year is dropped and
            // only month/day hour:minute remain.
            s = DateTimeUtils.reformatDate(time, "yyyy-MM-dd HH:mm", "MM/dd HH:mm")
        } catch (e: Exception) {
        }
        return s
    }

}
