/*
 * Shows a platform date dialog and, when precise time is on, a 24-hour time dialog after it, then
 * passes the chosen moment to the callback as epoch millis clamped to the range. The setters only
 * store flags, and show reads cancelable when it builds the dialog, so set them before calling
 * show.
 */
package com.cyvivio.app.main.market.feature.widget

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks a date (and, when precise time is on, a time) between [startTime] and [endTime] (epoch
 * millis) and hands the picked moment to [onPicked] as epoch millis.
 */
class DatePickerView(
    private val context: Context,
    private val onPicked: (Long) -> Unit,
    private val startTime: Long,
    private val endTime: Long
) {
    private var cancelable = true
    private var showPreciseTime = true
    private var scrollLoop = true
    private var showAnim = true

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun setCanShowPreciseTime(show: Boolean) {
        showPreciseTime = show
    }

    fun setScrollLoop(loop: Boolean) {
        scrollLoop = loop
    }

    fun setCanShowAnim(show: Boolean) {
        showAnim = show
    }

    /** Opens the picker on [date] ("yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyyMMdd"); kept within range. */
    fun show(date: String) {
        val selected = Calendar.getInstance()
        // Text that no pattern reads opens on endTime. maxOf keeps the upper bound at least
        // startTime so coerceIn cannot throw: with start 100 and end 50 the range becomes
        // 100..100.
        selected.timeInMillis = (parse(date) ?: endTime).coerceIn(startTime, maxOf(startTime, endTime))
        val dialog = DatePickerDialog(context, { _, year, month, day ->
            val picked = Calendar.getInstance()
            // Starting from the opened moment keeps its time of day, and set then replaces only
            // year, month and day.
            picked.timeInMillis = selected.timeInMillis
            picked.set(year, month, day)
            if (showPreciseTime) {
                // The time dialog opens on the hour and minute that the opened moment had.
                TimePickerDialog(context, { _, hour, minute ->
                    picked.set(Calendar.HOUR_OF_DAY, hour)
                    picked.set(Calendar.MINUTE, minute)
                    // Clamped again because the chosen time of day can fall outside the range on
                    // the first or last day: picking 09:00 when startTime is 10:00 that day gives
                    // startTime.
                    onPicked(picked.timeInMillis.coerceIn(startTime, maxOf(startTime, endTime)))
                }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true).show()
            } else {
                onPicked(picked.timeInMillis.coerceIn(startTime, maxOf(startTime, endTime)))
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH))
        // The calendar is limited to the same range, with the same maxOf guard on its upper end.
        dialog.datePicker.minDate = startTime
        dialog.datePicker.maxDate = maxOf(startTime, endTime)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.show()
    }

    private fun parse(date: String): Long? {
        // SimpleDateFormat.parse may stop before the end of the text, so "yyyy-MM-dd" alone would
        // read "2024-01-02 10:30" and drop the time; the pattern with a time comes first for that
        // reason.
        for (pattern in arrayOf("yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMdd", "yyyy/MM/dd")) {
            try {
                val format = SimpleDateFormat(pattern, Locale.CHINA)
                // Strict parsing rejects out-of-range fields such as month 13, so the next pattern
                // is tried and null is returned when all fail.
                format.isLenient = false
                return format.parse(date.trim())?.time
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return null
    }
}
