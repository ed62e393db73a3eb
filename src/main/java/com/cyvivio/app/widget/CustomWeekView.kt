/*
 * Draws each day cell of a calendar week view as a rounded box with the day number, plus a small
 * dot for days that have a scheme. A companion list of yyyyMMdd strings, shared by all instances
 * and read and written only through synchronized methods, marks days whose background and text
 * paints change. onDrawText does all the drawing; onDrawSelected only returns true, and
 * onDrawScheme draws nothing.
 */
package com.cyvivio.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.WeekView
import unnamed.DateTimeUtils
import unnamed.ViewUtils

/**
 * 周视图选中区域,圆角边框
 */
class CustomWeekView(context: Context) : WeekView(context) {
    companion object {
        /**
         * Filled only by replaceDates, which swaps the whole list; duplicates are kept as given.
         */
        private val selectedDates: MutableList<String> = ArrayList()

        @Synchronized
        fun isCacheEmpty(): Boolean {
            return selectedDates.isEmpty()
        }

        @Synchronized
        fun containsDate(calendar: Calendar): Boolean {
            // Formats the calendar's time as yyyyMMdd so it can match the stored strings, which
            // must use the same pattern.
            val dateInfo = DateTimeUtils.formatWithPattern(calendar.timeInMillis, "yyyyMMdd")
            return selectedDates.contains(dateInfo)
        }

        @Synchronized
        fun replaceDates(dates: List<String>) {
            selectedDates.clear()
            selectedDates.addAll(dates)
        }
    }

    private val paddingValue by lazy { ViewUtils.dpToPx(context, 7f) }
    private val padding: Int get() = paddingValue

    /**
     * The box is inset by the 7dp padding on the left, right and bottom but touches the top edge.
     * At density 1, a 50px cell at x=100 spans 107 to 143.
     */
    private fun drawDayBackground( canvas: Canvas?,  x: Int,  lunarPaint: Paint) {
        val left = x + padding.toFloat()
        val right = (x + mItemWidth - padding).toFloat()
        val top = 0f
        val bottom = mItemHeight - padding.toFloat()
        val radius = ViewUtils.dpToPx(context, 5f).toFloat()

        canvas?.drawRoundRect(left, top, right, bottom, radius, radius, lunarPaint)
    }

    private fun drawDayDot(canvas: Canvas?, centerX: Float) {
        // The dot's centre sits 6dp above the bottom of the box.
        val dotCy = (mItemHeight - padding).toFloat() - ViewUtils.dpToPx(context, 6f).toFloat()
        val radius = ViewUtils.dpToPx(context, 2.5f).toFloat() // 设置小圆的半径
        canvas?.drawCircle(centerX, dotCy, radius, mSchemePaint)
    }

    private fun chooseTextPaint( calendar: Calendar,  isSelected: Boolean,  isInCache: Boolean): Paint {
        val mTextPaint: Paint = when {
            // 如果是选中日期，使用选中时的文本画笔,优先级始终要放在第一位
            isSelected -> mSelectTextPaint
            // Intercepted or weekend days get the other-month paint unless their date is cached; a
            // selected day overrides both cases.
            !isInCache && (onCalendarIntercept(calendar) || calendar.isWeekend) -> mOtherMonthTextPaint
            // 其他情况使用本月日期的文本画笔
            else -> mCurMonthTextPaint
        }
        return mTextPaint
    }

    private fun chooseLunarPaint( calendar: Calendar, isInCache: Boolean): Paint {
        // Only days that are both intercepted and cached fill their box with the selected paint.
        return if (onCalendarIntercept(calendar) && isInCache) {
            mSelectedPaint
        } else {
            mOtherMonthLunarTextPaint
        }
    }

    fun x(height: Int, week: Int) {}

    override fun onDrawSelected(
        canvas: Canvas?,
        calendar: Calendar?,
        x: Int,
        hasScheme: Boolean
    ): Boolean {
        return true
    }

    override fun onDrawScheme(
        canvas: Canvas?,
        calendar: Calendar?,
        x: Int
    ) {
    }

    override fun onDrawText(
        canvas: Canvas?,
        calendar: Calendar?,
        x: Int,
        isHaveCheme: Boolean,
        isSelected: Boolean
    ) {
        calendar ?: return

        val cx = x + mItemWidth / 2f // 计算X坐标

        val hasCached = Companion.containsDate(calendar)

        val lunarPaint = chooseLunarPaint(calendar, hasCached)

        drawDayBackground(canvas, x, lunarPaint)

        // 选择文本绘制的Paint
        val mTextPaint = chooseTextPaint(calendar, isSelected, hasCached)

        // Lifts the text by a twelfth of the cell height above the library baseline, for example
        // 6px in a 72px cell.
        val baselineY = mTextBaseLine - mItemHeight / 12 // 计算Y坐标

        if (isHaveCheme) {
            drawDayDot(canvas, cx)
        }

        canvas?.drawText(calendar.day.toString(), cx, baselineY.toFloat(), mTextPaint)
    }
}
