/*
 * Shows a week-strip calendar above a child list of smart stock selections, and reloads that list
 * for the selected trading day. The first visibility change adds the child list and configures the
 * calendar, and each time the fragment is shown it requests trade days and quotes. Trade days fill
 * the CustomWeekView cache, which decides which dates can be selected, and set the calendar's
 * range. Selecting a date posts it to dateText, whose observer reloads the list. Week changes load
 * the marks drawn as scheme dates and update the month title and the back-to-selected-date button.
 */
package com.cyvivio.app.main.market.block.ui

import android.text.format.DateUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment
import com.cyvivio.app.base.Interaction
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.widget.CustomWeekView
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.Calendar as c
import java.util.Calendar
import java.util.Date
import unnamed.BigMarketLiveViewModel
import unnamed.DateTimeUtils
import unnamed.FragmentSmartInvestmentCalendarBinding
import unnamed.PrintUtils
import unnamed.StockSelectViewModel
import unnamed.ViewModelFactory
import unnamed.ViewUtils

class SmartInvestmentCalendarFragment : BaseFragment(), Interaction, CalendarView.OnCalendarInterceptListener,
    CalendarView.OnCalendarSelectListener, CalendarView.OnWeekChangeListener {

    /**
     * The default sort uses the key for code 21, the same column the child list marks as sorted in
     * refreshData2. onSort changes the field and direction in place, so every later loadQuotes
     * sends the user's choice.
     */
    private val sortParams = SortParams(
        QuoteFieldUtils.sortKeyByCode(21),
        0,
        1000,
        true
    )
    /**
     * Set the first time a range is applied to a live calendar view. The jump to the newest trade
     * day therefore happens only once, and later updates keep the user's position.
     */
    private var rangeInitialized = false
    private var binding: FragmentSmartInvestmentCalendarBinding? = null
    /**
     * Guards the one-time child add and calendar setup. Without it, each visibility change would
     * add another list fragment under the same tag.
     */
    private var viewsInitialized = false

    private val selectionViewModel: BigMarketLiveViewModel by lazy {
        ViewModelProvider(this).get(BigMarketLiveViewModel::class.java)
    }
    private val calendarViewModel: StockSelectViewModel by viewModels {
        ViewModelFactory()
    }

    override fun onFragmentShownChanged(shown: Boolean) {
        super.onFragmentShownChanged(shown)
        if (!viewsInitialized) {
            addQuoteListFragment()
            setupCalendarView()
            viewsInitialized = true
        }
        if (shown) {
            // Trade days are requested on every show; the tradeDays observer in initData applies
            // them.
            selectionViewModel.loadTradeDaysIfNeeded()
            loadQuotes(null)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_smart_investment_calendar

    /**
     * Paired with runnable, which reloads the list only while the fragment is shown, so a hidden
     * fragment sends no requests.
     */
    override val intervalTime: Long get() = 5 * DateUtils.SECOND_IN_MILLIS

    override val runnable: Runnable get() = Runnable {
        if (fragmentShown) {
            loadQuotes(null)
        }
    }

    override fun getTitle(): String {
        return getString(R.string.dh_home_menu_ztjx)
    }

    override fun initData() {
        // Each new date posted by onCalendarSelect triggers a list reload for that date.
        selectionViewModel.dateText.observe(this) { loadQuotes(it) }
        selectionViewModel.tradeDays.observe(this) { days ->
            if (!days.isNullOrEmpty()) {
                CustomWeekView.replaceDates(days)
            } else if (CustomWeekView.isCacheEmpty()) {
                CustomWeekView.replaceDates(listOf(DateTimeUtils.formatNowWithPattern("yyyyMMdd")))
            }
            updateCalendarRange(days)
        }
        calendarViewModel.smartSelectionLiveData.observe(this) { result ->
            val fragment = findQuoteListFragment()
            // Results are dropped while the child list has not been added yet. A null or empty
            // result puts the list in its empty state; otherwise the items are handed over and the
            // title bar is released.
            if (fragment != null) {
                if (result.isNullOrEmpty()) {
                    fragment.onUpdateEmptyList("")
                } else {
                    fragment.appendItems(result, false, null)
                    fragment.releaseTitleBar()
                }
            }
        }
        calendarViewModel.calendarMarksLiveData.observe(this) { marks ->
            binding?.calendarView?.let { calendarView ->
                calendarView.clearSchemeDate()
                calendarView.setSchemeDate(marks)
            }
        }
    }

    override fun initViews(view: View?) {
        binding = FragmentSmartInvestmentCalendarBinding.bind(view ?: requireView())
    }

    override fun onListRefresh() {
        loadQuotes(null)
    }

    override fun onSort(desc: Boolean, sortValue: String, sortType: Int) {
        // sortType is the column index passed up by the child list's onCellStateChanged, and desc
        // is true when that list's sort value was "D".
        sortParams.sort_field = QuoteFieldUtils.sortKeyByCode(sortType)
        sortParams.desc = desc
        loadQuotes(null)
    }

    override fun onMore(begin: Int) = Unit

    override fun onCalendarIntercept(calendar: c?): Boolean {
        // Returning true blocks the date, so null and any date missing from the CustomWeekView
        // trade-day cache cannot be selected.
        val date = calendar ?: return true
        return !CustomWeekView.containsDate(date)
    }

    override fun onCalendarInterceptClick(calendar: c?, isClick: Boolean) = Unit

    override fun onCalendarOutOfRange(calendar: c?) = Unit

    override fun onCalendarSelect(calendar: c?, isClick: Boolean) {
        calendar ?: return

        PrintUtils.e(
            "onCalendarSelect",
            "选中日期" + DateTimeUtils.formatDateTime(calendar.timeInMillis)
        )
        // The observer on dateText then calls loadQuotes with this yyyy-MM-dd string.
        selectionViewModel.dateText.postValue(
            DateTimeUtils.formatWithPattern(calendar.timeInMillis, "yyyy-MM-dd")
        )
        updateMonthTitle(calendar)

        binding?.tvToSelectedDate?.visibility = View.GONE
        // Only for non-click selections, repeat the marks load, title update and button visibility
        // logic of onWeekChange for the week now showing.
        if (!isClick) {
            onWeekChange(binding?.calendarView?.currentWeekCalendars)
        }
    }

    override fun onWeekChange(list: List<c>?) {
        // Marks are requested even for a null or empty list, but the title and button change only
        // when the week has days. The title follows the week's last day, so a week that spans two
        // months shows the later month.
        calendarViewModel.loadCalendarMarks(list)
        if (!list.isNullOrEmpty()) {
            binding?.let { binding ->
                updateMonthTitle(list.last())
                val selected = binding.calendarView.selectedCalendar
                // The button is shown when the selected date is not among the visible days, and
                // also when nothing is selected.
                val isInCurrentWeek = list.any { selected != null && selected == it }
                binding.tvToSelectedDate.visibility = if (isInCurrentWeek) View.GONE else View.VISIBLE
            }
        }
    }

    private fun getDateRange(tradeDays: List<String>?): Pair<Calendar, Calendar> {
        // Without trade days, the range runs from the epoch to now. Otherwise the first entry
        // becomes the start and the last the end, so the list must be in ascending order. A null
        // parse result falls back to the epoch for the start and to now for the end.
        return if (tradeDays.isNullOrEmpty()) {
            Calendar.getInstance().apply { timeInMillis = 0 } to
                Calendar.getInstance().apply { timeInMillis = DateTimeUtils.getCurrentMillis() }
        } else {
            val start = Calendar.getInstance().apply {
                val dateFormat = DateTimeUtils.COMPACT_DATE_FORMAT
                time = dateFormat.parse(tradeDays.first()) ?: Date(0)
            }
            val end = Calendar.getInstance().apply {
                val dateFormat = DateTimeUtils.COMPACT_DATE_FORMAT
                time = dateFormat.parse(tradeDays.last()) ?: Date(System.currentTimeMillis())
            }
            start to end
        }
    }

    private fun findQuoteListFragment(): SmartInvestmentSelectionQuoteListFragment? {
        val fragmentManager = childFragmentManager
        // Returns null when the child has not been added yet or the tag holds another type.
        return fragmentManager.findFragmentByTag(QUOTE_LIST_TAG) as? SmartInvestmentSelectionQuoteListFragment
    }

    private fun addQuoteListFragment() {
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(R.id.fragment_container, SmartInvestmentSelectionQuoteListFragment(), QUOTE_LIST_TAG)
        // commit only schedules the transaction, so findQuoteListFragment can still return null
        // right after this call.
        transaction.commit()
    }

    private fun setupCalendarView() {
        binding?.let { binding ->
            val textColor = ViewUtils.getAttrColor(context, R.attr.appTextPrimary)
            val secondaryTextColor = ViewUtils.getAttrColor(context, R.attr.calendar_text_color_secondary)
            val dotColor = ViewUtils.getAttrColor(context, R.attr.calendar_dot_color)
            val background = ViewUtils.getAttrColor(context, R.attr.calendar_background_color)
            val highlightTextColor = ViewUtils.getAttrColor(context, R.attr.calendar_text_color_highlight)
            val disableColor = ViewUtils.getAttrColor(context, R.attr.appTextTertiary)

            binding.calendarView.setSelectedColor(secondaryTextColor, dotColor, secondaryTextColor)
            binding.calendarView.setTextColor(background, secondaryTextColor, textColor, secondaryTextColor, disableColor)
            binding.calendarView.setThemeColor(highlightTextColor, background)

            binding.calendarView.setOnCalendarSelectListener(this)
            binding.calendarView.setOnWeekChangeListener(this)
            binding.calendarView.setOnCalendarInterceptListener(this)

            // Scrolls back to the selected date with animation, and does nothing when no date is
            // selected.
            binding.tvToSelectedDate.setOnClickListener {
                binding.calendarView.selectedCalendar?.let { calendar ->
                    binding.calendarView.scrollToCalendar(
                        calendar.year,
                        calendar.month,
                        calendar.day,
                        true
                    )
                }
            }
        }
        selectionViewModel.loadTradeDaysIfNeeded()
    }

    private fun loadQuotes(date: String?) {
        // A null date falls back to the last value in dateText, or an empty string if none is set,
        // so timer ticks, refreshes and sort changes keep the current day.
        val selectedDate = date ?: selectionViewModel.dateText?.value.orEmpty()
        calendarViewModel.loadSmartSelections(selectedDate, sortParams)
    }

    private fun updateMonthTitle(calendar: c) {
        val tvMonthTitle = binding?.tvMonthTitle ?: return
        tvMonthTitle.text = DateTimeUtils.formatWithPattern(calendar.timeInMillis, "yyyy年MM月")
    }

    private fun updateCalendarRange(tradeDays: List<String>?) {
        val (start, end) = getDateRange(tradeDays)
        val sYear = start.get(Calendar.YEAR)
        // java.util.Calendar months are zero-based, while setRange and scrollToCalendar receive
        // them one-based here, so January (0) becomes 1.
        val sMonth = start.get(Calendar.MONTH) + 1
        val sDay = start.get(Calendar.DAY_OF_MONTH)
        val eYear = end.get(Calendar.YEAR)
        val eMonth = end.get(Calendar.MONTH) + 1
        val eDay = end.get(Calendar.DAY_OF_MONTH)
        binding?.calendarView?.let { calendarView ->
            calendarView.setRange(sYear, sMonth, sDay, eYear, eMonth, eDay)
            if (!rangeInitialized) {
                rangeInitialized = true
                calendarView.scrollToCalendar(eYear, eMonth, eDay)
            }
            // Re-runs the week handling for the week now visible, so the marks, title and button
            // match the new range.
            calendarView.currentWeekCalendars?.let { onWeekChange(it) }
        }
    }

    companion object {
        private const val QUOTE_LIST_TAG = "SmartInvestmentSelectionQuoteListFragment"
    }
}
