/*
 * Shows a start date and an end date in two TextViews and keeps an activity-scoped
 * DateRangeViewModel updated with them as a (start, end) pair of display strings. When the views
 * are set up, setupPicker writes today into the end field and derives the start from it: two weeks
 * earlier in history mode, otherwise three months earlier. Tapping either field opens one shared
 * DatePickerView and records which field is being edited. A picked date comes back through
 * applyPickedDate, which checks it against the other field before writing it and publishing the
 * pair. Reset reruns setupPicker and then initData.
 */
package com.cyvivio.app.main.market.block.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.cyvivio.ViewIds
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.main.market.feature.widget.DatePickerView

import java.util.Date

import unnamed.DateRangeViewModel
import unnamed.DateTimeUtils

class DateRangeFragment : BaseFragment2() {

    /**
     * Replaced by a new instance on each setupPicker call and shared by both date fields; the
     * click listeners dereference it with !!, so setupPicker must have run before a field is
     * tapped.
     */
    private var picker: DatePickerView? = null
    /**
     * 0 means the start field is being picked and 1 the end field; the click listeners set it and
     * applyPickedDate reads it to decide which field the result belongs to.
     */
    private var editingField = 0
    /**
     * Read from the "arg" key that newInstance writes; true picks a two-week default span and
     * false picks three months.
     */
    private var isHistory = false

    /**
     * The picker exchanges dates in storageFormat, while the TextViews show displayFormat, and
     * every read of a field parses with displayFormat.
     */
    private val storageFormat = "yyyy-MM-dd"
    private val displayFormat = "yyyy/MM/dd"

    // start of the day shifted by 8 hours (UTC+8)
    private var selectedTime: Long = DateTimeUtils.getDayStartFromDate(Date()) + 28800000L

    /**
     * Scoped to the activity, so other fragments of the same activity share this date range.
     */
    private val viewModel: DateRangeViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DateRangeViewModel::class.java)
    }

    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        arguments?.let {
            isHistory = it.getBoolean("arg", false)
        }
    }

    companion object {
        fun newInstance(isHistory: Boolean): DateRangeFragment {
            return DateRangeFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("arg", isHistory)
                }
            }
        }
    }

    /**
     * Publishes whatever the two fields currently show, still in display format; the reset button
     * calls it after setupPicker so the rebuilt defaults reach the ViewModel.
     */
    override fun initData() {
        val from = requireView().findViewById<TextView>(ViewIds.startDate)!!.text.toString()
        val to = requireView().findViewById<TextView>(ViewIds.endDate)!!.text.toString()
        viewModel.setDateRange(Pair(from, to))
    }

    override fun initViews(view: View?) {
        bindClicks()
        setupPicker()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_date_range

    private fun syncSelectedDate() {
        // The start is derived from the end field's text, not from the previous selectedTime, and
        // the derived value also becomes selectedTime.
        selectedTime = if (isHistory) {
            DateTimeUtils.addWeeks(
                -2,
                DateTimeUtils.parseDayInPattern(
                    requireView().findViewById<TextView>(ViewIds.endDate)!!.text.toString(),
                    displayFormat
                )
            )
        } else {
            DateTimeUtils.addMonths(
                -3,
                DateTimeUtils.parseDayInPattern(
                    requireView().findViewById<TextView>(ViewIds.endDate)!!.text.toString(),
                    displayFormat
                )
            )
        }
        requireView().findViewById<TextView>(ViewIds.startDate)!!.text = DateTimeUtils.formatWithPattern(selectedTime, displayFormat)
    }


    private fun setupPicker() {
        // Earliest date given to the picker.
        val minTime = DateTimeUtils.parseInChinaOptionalTime("2008-05-01", false)
        // Recomputed on each call, so a reset goes back to today rather than to the last picked
        // date.
        selectedTime = DateTimeUtils.getDayStartFromDate(Date()) + 28800000L

        requireView().findViewById<TextView>(ViewIds.endDate)!!.text =
            DateTimeUtils.formatInChina(selectedTime, displayFormat)

        // Has to follow the write to the end field, because it reads that text to derive the
        // start.
        syncSelectedDate()

        // Each picked timestamp is turned into a string and handed to applyPickedDate.
        picker = DatePickerView(activity, { timestamp ->
            val timeString = DateTimeUtils.formatDateOptionalTime(timestamp, false)
            applyPickedDate(timeString)
        }, minTime, selectedTime).apply {
            setCancelable(true)
            setCanShowPreciseTime(false)
            setScrollLoop(false)
            setCanShowAnim(false)
        }
    }

    private fun bindClicks() {
        requireView().findViewById<TextView>(ViewIds.startDate)!!.setOnClickListener {
            // The field's text is converted from display to storage format before it is passed to
            // the picker.
            val current = DateTimeUtils.reformatDate(requireView().findViewById<TextView>(ViewIds.startDate)!!.text.toString(), displayFormat, storageFormat)
            picker!!.show(current)
            editingField = 0
        }
        requireView().findViewById<TextView>(ViewIds.endDate)!!.setOnClickListener {
            val current = DateTimeUtils.reformatDate(requireView().findViewById<TextView>(ViewIds.endDate)!!.text.toString(), displayFormat, storageFormat)
            picker!!.show(current)
            editingField = 1
        }
        // Rebuilds the default dates and the picker, then publishes the new pair.
        requireView().findViewById<TextView>(ViewIds.reset)!!.setOnClickListener {
            setupPicker()
            initData()
        }
    }

    private fun applyPickedDate(full: String) {
        post2 {
            // selectedTime takes the picked day plus the 8-hour offset before the check below
            // runs.
            selectedTime = DateTimeUtils.parseDayInPattern(full, storageFormat) + 28800000L
            if (editingField == 0) {
                // The check compares against the picked day without the offset; a start later than
                // the current end shows a toast and returns without writing the field or
                // publishing.
                if (DateTimeUtils.parseTimestamp(requireView().findViewById<TextView>(ViewIds.endDate)!!.text.toString(), displayFormat) < DateTimeUtils.parseDayInPattern(full, storageFormat)) {
                    showToast("开始时间不能大于结束时间")
                    return@post2
                }
                requireView().findViewById<TextView>(ViewIds.startDate)!!.text =
                    DateTimeUtils.formatWithPattern(selectedTime, displayFormat)
                viewModel.setDateRange(Pair(requireView().findViewById<TextView>(ViewIds.startDate)!!.text.toString(), requireView().findViewById<TextView>(ViewIds.endDate)!!.text.toString()))
            } else {
                // Mirror check for the end field: an end earlier than the current start is
                // rejected the same way.
                if (DateTimeUtils.parseTimestamp(requireView().findViewById<TextView>(ViewIds.startDate)!!.text.toString(), displayFormat) > DateTimeUtils.parseDayInPattern(full, storageFormat)) {
                    showToast("结束时间不能小于开始时间")
                    return@post2
                }
                requireView().findViewById<TextView>(ViewIds.endDate)!!.text =
                    DateTimeUtils.formatWithPattern(selectedTime, displayFormat)
                viewModel.setDateRange(Pair(requireView().findViewById<TextView>(ViewIds.startDate)!!.text.toString(), requireView().findViewById<TextView>(ViewIds.endDate)!!.text.toString()))
            }
        }
    }
}
