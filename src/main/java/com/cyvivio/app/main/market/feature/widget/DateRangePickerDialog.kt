/*
 * Lets the user pick a start day and an end day inside the minDate to maxDate window, using the
 * year, month and day wheels inherited from DatePickerDialog. A RadioGroup chooses which of two
 * Calendars the wheels edit: getSelectedCalendar and onPickerValue send each wheel change to the
 * checked one. Choosing the end day raises the picker's minimum to the start day. Confirm reports
 * the range through onRangeSelected and marks it applied, and every dismissal then reports
 * onRangeConfirmed with that flag. showWithDate resets both calendars to the full window and
 * clears the flag.
 */
package com.cyvivio.app.main.market.feature.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.View
import android.view.animation.Animation
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.cyvivio.util.AnimUtil
import dz.app.quote.R
import java.util.Calendar
import unnamed.DateTimeUtils
import unnamed.ViewUtils

class DateRangePickerDialog(
    private val context: Context,
    private val callback: DateRangeListener,
    list: List<String>,
    patterns: String
) : DatePickerDialog(context, callback, list, patterns), RadioGroup.OnCheckedChangeListener {

    private lateinit var radioGroup: RadioGroup
    private lateinit var rbStartDate: RadioButton
    private lateinit var rbEndDate: RadioButton
    private lateinit var startCalendar: Calendar
    private lateinit var endCalendar: Calendar
    /**
     * Main-thread handler, used only to delay cancelling the warning toast.
     */
    private lateinit var handler: Handler

    /**
     * Becomes true only when the range is confirmed after the latest showWithDate, so the dismiss
     * listener can tell confirm from cancel.
     */
    private var applied = false

    /**
     * Moves the time of day to 23:59:59 and keeps the date, so an end day taken at 10:15 still
     * covers that whole day when compared as millis.
     */
    private fun setEndOfDay(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
    }

    override fun initDialog() {
        super.initDialog()
        initViews()
        initTitle()
        handler = Handler(Looper.getMainLooper())
        // Runs however the dialog closes, so onRangeConfirmed fires on every dismissal. After
        // confirm the end is already at end of day, and setting it again changes nothing.
        dialog.setOnDismissListener { _ ->
            setEndOfDay(endCalendar)
            callback.onRangeConfirmed(startCalendar.timeInMillis, endCalendar.timeInMillis, applied)
        }
    }

    private fun initViews() {
        radioGroup = dialog.findViewById<RadioGroup>(R.id.rg_date)!!
        rbStartDate = radioGroup.findViewById<RadioButton>(R.id.rb_start_date)!!
        rbEndDate = radioGroup.findViewById<RadioButton>(R.id.rb_end_date)!!
        // The layout checks the start date already, so check() here changes nothing and calls no
        // listener while the constructor of DatePickerDialog runs (startCalendar is set later,
        // in initDates).
        radioGroup.setOnCheckedChangeListener(this)
        radioGroup.check(R.id.rb_start_date)
        val tvCancelText = dialog.findViewById<View>(R.id.tvCancelText)!!
        tvCancelText.setOnClickListener(this)
        dialog.findViewById<View>(R.id.tvConfirmText)!!.setOnClickListener(this)
        dialog.findViewById<View>(R.id.btn_reset)!!.setOnClickListener(this)
    }

    private fun initTitle() {
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)!!
        tvTitle.text = tvTitle.context.getString(R.string.txt_select_cycle)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvTitle, R.id.btn_reset -> updateDateLabels()
            // applied is set before dismissDialog, so the dismiss listener that reads it reports
            // true.
            R.id.tvConfirmText -> {
                setEndOfDay(endCalendar)
                callback.onRangeSelected(startCalendar.timeInMillis, endCalendar.timeInMillis)
                applied = true
                notifyBoundaries()
                dismissDialog()
            }
            R.id.tvCancelText -> dismissDialog()
        }
    }

    private fun selectStartDate() {
        // Runs when the end day is chosen: the minimum becomes the start day, so the wheels offer
        // no end before the start. Month is kept 1-based, hence +1 on Calendar's 0-based MONTH.
        minYear = startCalendar[Calendar.YEAR]
        minMonth = startCalendar[Calendar.MONTH] + 1
        minDay = startCalendar[Calendar.DAY_OF_MONTH]
        // 清除年份、月份和日期列表
        yearList.clear()
        monthList.clear()
        dayList.clear()

        // 重新拉取范围内的数据
        refreshRanges()
        // Moves the wheels to the end day.
        setTimeMillis(endCalendar.timeInMillis, false)
    }

    private fun selectToday() {
        // Runs when the start day is chosen: it restores the minimum to minDate and moves the
        // wheels to the start day.
        minYear = minDate[Calendar.YEAR]
        minMonth = minDate[Calendar.MONTH] + 1
        minDay = minDate[Calendar.DAY_OF_MONTH]
        // 清除年份、月份和日期列表
        yearList.clear()
        monthList.clear()
        dayList.clear()

        // 重新拉取范围内的数据
        refreshRanges()
        setTimeMillis(startCalendar.timeInMillis, false)
    }

    fun dismissDialog() {
        // Only dismisses a showing dialog, and that dismissal leads to onRangeConfirmed.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun updateDateLabels() {
        // Resets the range to the whole window, with start at minDate and end at maxDate, and
        // relabels both buttons.
        startCalendar.timeInMillis = minDate.timeInMillis
        setDateText(rbStartDate, startCalendar)
        endCalendar.timeInMillis = maxDate.timeInMillis
        setDateText(rbEndDate, endCalendar)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_date_range_selector
    }

    override fun getSelectedCalendar(): Calendar {
        // Any base-class step that asks for the selected calendar acts on start or end, depending
        // on the checked button.
        return if (radioGroup.checkedRadioButtonId == R.id.rb_start_date) {
            startCalendar
        } else {
            endCalendar
        }
    }

    override fun initDates() {
        super.initDates()
        // Runs after super.initDates, because updateDateLabels reads minDate and maxDate.
        initCalendars()
    }

    private fun initCalendars() {
        startCalendar = Calendar.getInstance()
        endCalendar = Calendar.getInstance()
        updateDateLabels()
    }

    override fun setTimeMillis(timeMillis: Long, updateDay: Boolean): Boolean {
        // Each of these three setters relabels both buttons after the base call and returns its
        // result unchanged.
        val setted = super.setTimeMillis(timeMillis, updateDay)
        setDateText(rbStartDate, startCalendar)
        setDateText(rbEndDate, endCalendar)
        return setted
    }

    override fun setDateParts(year: String?, month: String?, day: String?, updateDay: Boolean): Boolean {
        val setted = super.setDateParts(year, month, day, updateDay)
        setDateText(rbStartDate, startCalendar)
        setDateText(rbEndDate, endCalendar)
        return setted
    }

    override fun setDateString(dateTime: String?, updateDay: Boolean): Boolean {
        val setted = super.setDateString(dateTime, updateDay)
        setDateText(rbStartDate, startCalendar)
        setDateText(rbEndDate, endCalendar)
        return setted
    }

    override fun showWithDate(ministDate: String?, initialDate: String?, maxDate: String?) {
        super.showWithDate(ministDate, initialDate, maxDate)
        // New calendars on each show mean an earlier range does not carry over.
        initCalendars()
        applied = false
    }

    override fun onPickerValue(v: View?, value: Int) {
        when (v?.id) {
            R.id.day_picker_year_dpv -> {
                if (radioGroup.checkedRadioButtonId == R.id.rb_start_date) {
                    startCalendar[Calendar.YEAR] = value
                    updateMonths(true, 100, startCalendar)
                } else {
                    endCalendar[Calendar.YEAR] = value
                    updateMonths(true, 100, endCalendar)
                }
            }
            R.id.day_picker_month_dpv -> {
                if (radioGroup.checkedRadioButtonId == R.id.rb_start_date) {
                    // value is a 1-based month, and the gap to the current month is added: with
                    // MONTH 2 (March) and value 5, it adds 2 to reach May. add also pulls a day
                    // past the new month's end back to that month's last day.
                    startCalendar.add(Calendar.MONTH, value - (startCalendar[Calendar.MONTH] + 1))
                    updateDays(true, 100, startCalendar)
                } else {
                    endCalendar.add(Calendar.MONTH, value - (endCalendar[Calendar.MONTH] + 1))
                    updateDays(true, 100, endCalendar)
                }
            }
            R.id.day_picker_day_dpv -> {
                if (radioGroup.checkedRadioButtonId == R.id.rb_start_date) {
                    startCalendar[Calendar.DAY_OF_MONTH] = value
                } else {
                    endCalendar[Calendar.DAY_OF_MONTH] = value
                }
            }
        }
        // Only the label of the calendar being edited changes.
        if (radioGroup.checkedRadioButtonId == R.id.rb_start_date) {
            setDateText(rbStartDate, startCalendar)
        } else {
            setDateText(rbEndDate, endCalendar)
        }
        updateScrollState()
    }

    /**
     * Also reached through radioGroup.check calls, not only through taps.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_start_date -> onStartDateSelected()
            R.id.rb_end_date -> onEndDateSelected()
        }
    }

    private fun onStartDateSelected() {
        setActiveStyle(rbStartDate)
        setInactiveStyle(rbEndDate)
        selectToday()
    }

    private fun onEndDateSelected() {
        // When start equals maxDate, no later end exists. The code warns, switches back to start
        // (which runs onStartDateSelected through the listener), shakes the end button and cancels
        // the toast 200 ms after the shake. return skips the end styling.
        if (startCalendar.timeInMillis == maxDate.timeInMillis) {
            val toast = Toast.makeText(context, R.string.txt_confirm_starttime, Toast.LENGTH_SHORT)
            toast.show()
            radioGroup.check(R.id.rb_start_date)
            AnimUtil.startAnimation(context, rbEndDate, R.anim.shaky, object : AnimUtil.AnimationEndListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    handler.postDelayed({
                        cancelToast(toast)
                    }, 200)
                }

                private fun cancelToast(toast: Toast) {
                    toast.cancel()
                }
            })
            return
        }
        setInactiveStyle(rbStartDate)
        setActiveStyle(rbEndDate)
        selectStartDate()
    }

    private fun setInactiveStyle(radioButton: RadioButton) {
        val typeface = Typeface.DEFAULT
        radioButton.typeface = Typeface.create(typeface, Typeface.NORMAL)
        radioButton.setTextColor(ViewUtils.getAttrColor(radioButton.context, R.attr.text_color_normal))
    }

    /**
     * The checked side is bold in the accent color, and the other side is normal weight in the
     * normal text color.
     */
    private fun setActiveStyle(radioButton: RadioButton) {
        val typeface = Typeface.DEFAULT
        radioButton.typeface = Typeface.create(typeface, Typeface.BOLD)
        radioButton.setTextColor(ViewUtils.getAttrColor(radioButton.context, R.attr.colorAccent))
    }

    private fun setDateText(radioButton: RadioButton, calendar: Calendar) {
        // Labels show only the day, so the 23:59:59 end time is not visible.
        radioButton.text = DateTimeUtils.formatWithPattern(calendar.timeInMillis, "yyyy/MM/dd")
    }

    /**
     * Subclasses implement only the two range callbacks, because the single-date callbacks get
     * empty bodies here. onRangeSelected fires only on confirm, and onRangeConfirmed fires on
     * every dismissal.
     */
    abstract class DateRangeListener : DatePickerDialog.DateSelectListener {

        @Deprecated("这个控件不会调用这个方法")
        override fun onDateChanged(timeMillis: Long) {}

        @Deprecated("这个控件不会调用这个方法")
        override fun onBoundaryChanged(state: Pair<Boolean, Boolean>) {}

        abstract fun onRangeSelected(startTimeMillis: Long, endTimeMillis: Long)
        abstract fun onRangeConfirmed(startTimeMillis: Long, endTimeMillis: Long, applied : Boolean)
    }
}
