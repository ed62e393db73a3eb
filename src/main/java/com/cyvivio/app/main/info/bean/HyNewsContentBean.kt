/*
 * A Gson-mapped news or notice item. id, categoryCode, title, content, time and intro have
 * serialized names, while the display fields (showDate, stocks, stocksQuote, stock, isClicked)
 * carry no annotation. The derived getters format the time text for display, and each returns an
 * empty string when parsing throws.
 */
package com.cyvivio.app.main.info.bean

import android.content.Context
import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import unnamed.DateTimeUtils

data class HyNewsContentBean(
        @SerializedName("id") var id: Long?,
        @SerializedName("categoryCode") var categoryCode: String? = "",
        @SerializedName("title") var title: String? = "",
        @SerializedName("content") var content: String? = "",
        @SerializedName("time") var time: String? = "",
        @SerializedName("intro") var intro: String? = "",
        var showDate: String? = "",
        var stocks: List<NewsStock>? = null,
        var stocksQuote: List<BaseStock>? = null,
        var stock: BaseStock? = null,
        var isClicked:Boolean? = false
) {
    /**
     * Keeps the date part of time, written as yyyy/MM/dd.
     */
    val noticeTime: String
        get() {
            return try {
                DateTimeUtils.reformatDate(time,"yyyy-MM-dd", "yyyy/MM/dd")
            } catch (e: Exception) {
                ""
            }
        }
    /**
     * Reads the full yyyy-MM-dd HH:mm:ss timestamp and keeps only HH:mm.
     */
    val showTime: String
        get() {
            return try {
                DateTimeUtils.reformatDate(time, "yyyy-MM-dd HH:mm:ss", "HH:mm")
            } catch (e: Exception) {
                ""
            }
        }
    /**
     * Builds a "month, day, weekday" label from the month_day_week string. A null time parses as
     * an empty string, which throws and yields "".
     */
    fun getShowDate(context: Context): String {
         var date = ""
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val calendar = Calendar.getInstance()
            calendar.time = sdf.parse(time?:"")?: Date()
            // Calendar.MONTH counts from 0, so the third month reads 2 and is shown as 3.
            val month = calendar[Calendar.MONTH]
            val dayOfWeeks = context.resources.getStringArray(R.array.weeks)
            // DAY_OF_WEEK runs from 1 (Sunday) to 7. Subtracting 1 gives indexes 0–6 into
            // R.array.weeks; a Wednesday, for example, gives 4 − 1 = 3.
            val dayOfWeek = calendar[Calendar.DAY_OF_WEEK] - 1
            val strDayOfWeek = dayOfWeeks[if (dayOfWeek >= 0) dayOfWeek else 0]
            val day = calendar[Calendar.DATE]
            date = String.format(context.getString(R.string.month_day_week), month + 1, day, strDayOfWeek)
        } catch (ex: Exception) {
            date = ""
        }
        return date
    }
}
