/*
 * Shows a bottom dialog with year, month and day wheels that only reach dates from a given list of
 * date strings. It reports the chosen date, and whether earlier or later listed dates exist, to a
 * DateSelectListener. The constructor parses the list into Calendars and takes the first and last
 * entries as the range bounds. It then builds the dialog and fills the wheels once. Setting a date
 * (setTimeMillis and the string setters) clamps it to that range, notifies the listener, and
 * rebuilds the years and months at once; the day wheel is rebuilt after a posted delay. Wheel
 * scrolls come back through onPickerSelect and change the shared selectedDate, and updateDays may
 * jump to another listed date when a month has none.
 */
package com.cyvivio.app.main.market.feature.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvivio.app.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.DateTimeUtils;

public class DatePickerDialog implements View.OnClickListener, PickerView.OnSelectListener {

    private Context context;
    protected Dialog dialog;
    private DateSelectListener listener;
    protected PickerView yearPicker;
    protected PickerView monthPicker;
    protected PickerView dayPicker;

    /**
     * These label lists back the wheels. Each entry ends in a one-character unit (年, 月 or 日) that
     * onPickerSelect and updateDays strip before parsing.
     */
    protected List<String> yearList = new ArrayList<>();
    protected List<String> monthList = new ArrayList<>();
    protected List<String> dayList = new ArrayList<>();
    /**
     * These are the range bounds, taken from the first and last list entries. They are only the
     * true bounds when the list is in ascending order, because nothing here sorts it.
     */
    protected Calendar maxDate;
    protected Calendar minDate;
    /**
     * The single Calendar that the wheels, the setters and the listener all read; updateMonths and
     * updateDays change it in place.
     */
    protected Calendar selectedDate;
    /**
     * These cache the fields of minDate and maxDate. initDates converts the months to 1..12.
     */
    protected int minYear, maxYear;
    protected int minMonth, maxMonth;
    protected int minDay, maxDay;
    /**
     * True only after the constructor received a context, a listener and a non-empty list; the
     * public setters return early while it is false.
     */
    private boolean initialized;
    /**
     * The parsed Calendars in input order. This stays null when the constructor takes its first
     * branch.
     */
    private List<Calendar> dateList;
    private String dateFormat = "yyyyMMdd";
    /**
     * This is passed to DateTimeUtils.parseInChinaOptionalTime. Nothing here assigns it, so it
     * stays false.
     */
    private boolean strictParse;
    private DecimalFormat twoDigitFormat = new DecimalFormat("00");

    public DatePickerDialog(Context context, DateSelectListener listener,
                            @NotNull List<String> dateList, @NotNull String dateFormat) {
        // A null context or listener, or an empty list, leaves the dialog null and initialized
        // false, so every isReady check fails.
        if (context == null || listener == null || dateList.size() == 0) {
            initialized = false;
        } else {
            this.dateList = new ArrayList<>();
            for (String strDate : dateList) {
                Calendar calendar = Calendar.getInstance();
                long time = DateTimeUtils.parseDayInPattern(strDate, dateFormat);
                calendar.setTimeInMillis(time);
                this.dateList.add(calendar);
            }
            this.dateFormat = dateFormat;
            this.context = context;
            this.listener = listener;
            minDate = Calendar.getInstance();
            long start = DateTimeUtils.parseDayInPattern(dateList.get(0), dateFormat);
            minDate.setTimeInMillis(start);
            maxDate = Calendar.getInstance();
            String lastDate = dateList.get(dateList.size() - 1);
            long end = DateTimeUtils.parseDayInPattern(lastDate, dateFormat);
            maxDate.setTimeInMillis(end);
            selectedDate = Calendar.getInstance();
            // initDialog must run first, because initDates fills the picker views that initDialog
            // looks up.
            initDialog();
            initDates();
            initialized = true;
        }
    }

    private boolean isReady() {
        return initialized && dialog != null;
    }

    /**
     * Runs as the delayed callback posted by updateMonths; the delay is only passed on.
     */
    private void refreshDaysDelayed(boolean animated, long delay, Calendar date) {
        updateDays(animated, delay, date);
    }

    /**
     * 通知监听器当前日期之前、之后是否还有可选日期。
     */
    protected void notifyBoundaries() {
        // Compares formatted strings rather than millis, so only the fields in dateFormat count.
        // The pair is (has earlier, has later). With listed days 3, 7 and 12 of one month,
        // selecting the 3rd sends (false, true), the 12th (true, false) and the 7th (true, true).
        // A list with one entry always sends (false, false).
        Boolean first = Boolean.TRUE;
        Boolean last = Boolean.TRUE;
        String format = DateTimeUtils.formatWithPattern(selectedDate.getTimeInMillis(),
                dateFormat);
        if (dateList.size() == 1) {
            first = false;
            last = false;
            this.listener.onBoundaryChanged(new Pair<>(first, last));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            String dateHead = sdf.format(dateList.get(0).getTime());
            String dateTail = sdf.format(dateList.get(dateList.size() - 1).getTime());

            if (dateHead.equals(format)) {
                first = false;
                this.listener.onBoundaryChanged(new Pair<>(first, last));
            } else if (dateTail.equals(format)) {
                last = false;
                this.listener.onBoundaryChanged(new Pair<>(first, last));
            } else {
                this.listener.onBoundaryChanged(new Pair<>(first, last));
            }
        }
    }

    /**
     * Shows the dialog only when it is ready, startDate is non-empty and setDateString accepts the
     * reformatted string. That call has already clamped the date and notified the listener before
     * the dialog appears.
     */
    public void showWithDate(String startDate, String endDate, String last60Date) {
        String s = DateTimeUtils.reformatDate(startDate, endDate, last60Date);
        if (isReady() && !TextUtils.isEmpty(startDate)
                && setDateString(s, false)) {
            dialog.show();
        }
    }

    @Override
    public void onPickerSelect(View pickerView, String pickerValue) {
        if (pickerView == null || TextUtils.isEmpty(pickerValue)) {
            return;
        }
        int pickerInt;
        try {
            // Drops the last character, the unit, before parsing, so "05月" gives 5. Any parse
            // failure is swallowed and the selection stays unchanged.
            pickerInt = Integer.parseInt(pickerValue.substring(0, pickerValue.length() - 1));
        } catch (Throwable e) {
            return;
        }
        onPickerValue(pickerView, pickerInt);
    }

    /**
     * True when the range crosses a year boundary; refreshRanges then widens the month wheel up to
     * 12.
     */
    protected boolean isMultiYear() {
        return minYear != maxYear;
    }

    protected Calendar getSelectedCalendar() {
        return selectedDate;
    }

    protected void initDates() {
        // Starts the selection at the first listed date and caches the bound fields before
        // refreshRanges fills the wheels.
        selectedDate.setTimeInMillis(minDate.getTimeInMillis());
        minYear = minDate.get(Calendar.YEAR);
        minMonth = minDate.get(Calendar.MONTH) + 1;
        minDay = minDate.get(Calendar.DAY_OF_MONTH);
        maxYear = maxDate.get(Calendar.YEAR);
        maxMonth = maxDate.get(Calendar.MONTH) + 1;
        maxDay = maxDate.get(Calendar.DAY_OF_MONTH);
        refreshRanges();
    }

    protected void fillPickers(int maxMonth, int maxDay, int maxHour, int maxMinute) {
        // Appends without clearing, starting from the cached minimum fields and ending at the
        // given maxima. Later updates clear the lists themselves. Every wheel starts at index 0,
        // which matches the selection that initDates set to minDate.
        for (int year = minYear; year <= maxYear; year++) {
            yearList.add(year + "年");
        }
        for (int month = minMonth; month <= maxMonth; month++) {
            monthList.add(twoDigitFormat.format(month) + "月");
        }
        for (int day = minDay; day <= maxDay; day++) {
            dayList.add(twoDigitFormat.format(day) + "日");
        }
        yearPicker.setDataList(yearList);
        yearPicker.setSelected(0);
        monthPicker.setDataList(monthList);
        monthPicker.setSelected(0);
        dayPicker.setDataList(dayList);
        dayPicker.setSelected(0);
        updateScrollState();
    }

    protected void initDialog() {
        dialog = new Dialog(context, R.style.BottomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutId());
        Window win = dialog.getWindow();
        if (win != null) {
            // The dialog sits at the bottom, at full width and content height.
            WindowManager.LayoutParams params = win.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);
        }
        // The layout from getLayoutId must contain these bar and picker ids, otherwise
        // findViewById returns null and the calls on it throw. All three buttons lead to onClick,
        // which dismisses the dialog.
        dialog.findViewById(R.id.bar_close).setOnClickListener(this);
        dialog.findViewById(R.id.bar_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.bar_ensure).setOnClickListener(this);

        TextView yTv = dialog.findViewById(R.id.day_picker_year_unit_tv);
        TextView mTv = dialog.findViewById(R.id.day_picker_month_tv);
        yearPicker = dialog.findViewById(R.id.day_picker_year_dpv);
        yearPicker.setOnSelectListener(this);
        monthPicker = dialog.findViewById(R.id.day_picker_month_dpv);
        monthPicker.setOnSelectListener(this);
        dayPicker = dialog.findViewById(R.id.day_picker_day_dpv);
        dayPicker.setOnSelectListener(this);
    }

    /**
     * 根据年、选月，改变天数据。
     */
    protected void updateDays(boolean animated, long delay, Calendar curCalendar) {
        // Every caller in this class passes selectedDate, directly or through the posted refresh,
        // so the changes below move the selection itself.
        int curYear = curCalendar.get(Calendar.YEAR);
        int curMonth = curCalendar.get(Calendar.MONTH) + 1;
        dayList.clear();
        // These labels are not zero-padded, unlike the ones from fillPickers. They must stay
        // unpadded, because the match below compares them with validDay + "日".
        for (Calendar calendar : dateList) {
            if (calendar.get(Calendar.YEAR) == curYear
                    && calendar.get(Calendar.MONTH) + 1 == curMonth) {
                dayList.add(calendar.get(Calendar.DAY_OF_MONTH) + "日");
            }
        }
        dayPicker.setDataList(dayList);
        if (dayList.isEmpty()) {
            // No listed date in this month: move to the next listed date, or the last one.
            Calendar nearest = dateList.get(dateList.size() - 1);
            for (Calendar calendar : dateList) {
                if (!calendar.before(curCalendar)) {
                    nearest = calendar;
                    break;
                }
            }
            // The jump takes its year and month from a listed entry. updateMonths then posts
            // another updateDays, which finds at least that entry in its month, so this branch
            // does not repeat.
            curCalendar.setTimeInMillis(nearest.getTimeInMillis());
            yearPicker.setSelected(curCalendar.get(Calendar.YEAR) - minYear);
            updateMonths(animated, delay, curCalendar);
            return;
        }
        int minDay = 0;
        int maxDay = 0;
        try {
            // Relies on ascending list order, so that the first and last labels are the smallest
            // and largest listed days of the month.
            minDay = Integer.parseInt(dayList.get(0).substring(0, dayList.get(0).length() - 1));
            maxDay = Integer.parseInt(dayList.get(dayList.size() - 1)
                    .substring(0, dayList.get(dayList.size() - 1).length() - 1));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            maxDay = 10;
        }
        // Example with listed days 3, 7 and 12. A current day of 15 clamps to 12 and selects
        // "12日". A current day of 5 stays 5 after the clamp; no label matches it, so the block
        // below falls back to the first listed day, 3.
        int validDay = clampValue(curCalendar.get(Calendar.DAY_OF_MONTH),
                minDay, maxDay);
        curCalendar.set(Calendar.DAY_OF_MONTH, validDay);

        boolean refresh = false;
        for (int i = 0; i < dayList.size(); i++) {
            if (dayList.get(i).equals(validDay + "日")) {
                dayPicker.setSelected(i);
                selectedDate.set(Calendar.DAY_OF_MONTH,
                        Integer.parseInt(dayList.get(i).replace("日", "")));
                refresh = true;
                break;
            }
        }

        if (!refresh && !dayList.isEmpty()) {
            dayPicker.setSelected(0);
            String day = dayList.get(0);
            selectedDate.set(Calendar.DAY_OF_MONTH,
                    Integer.parseInt(day.replace("日", "")));
        }
        if (animated) {
            dayPicker.performSelect();
        }
    }

    /**
     * The month bounds depend on the year. For a range from month 10 of one year to month 3 of the
     * next, the first year gives 10..12, the last year 1..3, and any year between them 1..12. A
     * range within one year uses both cached bounds.
     */
    protected void updateMonths(boolean animated, long delay, final Calendar curCalendar) {
        int curYear = curCalendar.get(Calendar.YEAR);
        int minMonth = 1;
        int maxMonth = 12;
        if (this.minYear == this.maxYear) {
            minMonth = this.minMonth;
            maxMonth = this.maxMonth;
        } else if (curYear == this.minYear) {
            minMonth = this.minMonth;
        } else if (curYear == this.maxYear) {
            maxMonth = this.maxMonth;
        }
        monthList.clear();
        for (int month = minMonth; month <= maxMonth; month++) {
            monthList.add(twoDigitFormat.format(month) + "月");
        }
        monthPicker.setDataList(monthList);
        int validMonth = clampValue(curCalendar.get(Calendar.MONTH) + 1,
                minMonth, maxMonth);
        // Moves the month with add rather than set, so that Calendar keeps the day inside the new
        // month. For example, day 31 moved into a 30-day month becomes 30 instead of rolling into
        // the following month.
        curCalendar.add(Calendar.MONTH, validMonth - 1 - curCalendar.get(Calendar.MONTH));
        monthPicker.setSelected(validMonth - minMonth);
        if (animated) {
            monthPicker.performSelect();
        }
        // Days are rebuilt on the UI thread only after the delay, even a delay of 0, so the day in
        // selectedDate is not final when this method returns.
        monthPicker.postDelayed(() -> refreshDaysDelayed(animated, delay, curCalendar), delay);
    }

    public void selectNextDate() {
        // Matches the selection by exact millis, so it moves only when selectedDate holds the same
        // instant as a listed entry. On the last entry, or when nothing matches, nothing changes.
        for (int index = 0; index < dateList.size(); index++) {
            long timeMillis = dateList.get(index)
                    .getTimeInMillis();
            if (timeMillis == this.selectedDate.getTimeInMillis()
                    && index != dateList.size() - 1) {
                setTimeMillis(dateList.get(index + 1).getTimeInMillis(), false);
                break;
            }
        }
    }

    protected void onPickerValue(View pickerView, int pickerValue) {
        // A year change rebuilds the months, which in turn rebuild the days 100 ms later. A month
        // change uses add for the same day-clamping reason as updateMonths. A day change only
        // writes the field.
        switch (pickerView.getId()) {
            case R.id.day_picker_year_dpv:
                selectedDate.set(Calendar.YEAR, pickerValue);
                updateMonths(true, 100, selectedDate);
                break;
            case R.id.day_picker_month_dpv:
                int month = selectedDate.get(Calendar.MONTH) + 1;
                selectedDate.add(Calendar.MONTH, pickerValue - month);
                updateDays(true, 100, selectedDate);
                break;
            case R.id.day_picker_day_dpv:
                selectedDate.set(Calendar.DAY_OF_MONTH, pickerValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the ensure button reports the date, but every click then dismisses the dialog if it
        // is showing.
        if (v.getId() == R.id.bar_ensure) {
            if (listener != null) {
                listener.onDateChanged(selectedDate.getTimeInMillis());
                notifyBoundaries();
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void selectPreviousDate() {
        for (int index = 0; index < dateList.size(); index++) {
            long timeMillis = dateList.get(index)
                    .getTimeInMillis();
            if (timeMillis == this.selectedDate.getTimeInMillis()
                    && index != 0) {
                setTimeMillis(dateList.get(index - 1).getTimeInMillis(), false);
                break;
            }
        }
    }

    protected void updateScrollState() {
        // A wheel with one entry or none cannot scroll.
        yearPicker.setCanScroll(yearList.size() > 1);
        monthPicker.setCanScroll(monthList.size() > 1);
        dayPicker.setCanScroll(dayList.size() > 1);
    }

    public void setAnimEnabled(boolean enabled) {
        if (!isReady()) {
            return;
        }
        yearPicker.setCanShowAnim(enabled);
        monthPicker.setCanShowAnim(enabled);
        dayPicker.setCanShowAnim(enabled);
    }

    public void setCancelableFlag(boolean canceledOnTouchOutside) {
        if (!isReady()) {
            return;
        }
        dialog.setCancelable(canceledOnTouchOutside);
    }

    protected void refreshRanges() {
        // The widest field that differs decides the fill. A range over several years fills months
        // up to 12 and days up to the length of minDate's month. A range within one year fills
        // months up to maxMonth, and a range within one month fills days minDay..maxDay. A range
        // of a single day fills nothing and leaves the wheels empty until setTimeMillis rebuilds
        // them.
        boolean needMonth = isMultiYear() || minMonth != maxMonth;
        boolean needDay = needMonth || minDay != maxDay;
        if (isMultiYear()) {
            fillPickers(12, minDate.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59);
        } else if (needMonth) {
            fillPickers(maxMonth, minDate.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59);
        } else if (needDay) {
            fillPickers(maxMonth, maxDay, 23, 59);
        }
    }

    public void setLoopEnabled(boolean canLoop) {
        if (!isReady()) {
            return;
        }
        yearPicker.setCanScrollLoop(canLoop);
        monthPicker.setCanScrollLoop(canLoop);
        dayPicker.setCanScrollLoop(canLoop);
    }

    public void setSelectedCalendar(Calendar calendar) {
        // Stores the caller's own Calendar object, so later wheel changes alter it. No wheel is
        // moved here, and the listener receives the value without clamping.
        this.selectedDate = calendar;
        if (listener != null) {
            listener.onDateChanged(calendar.getTimeInMillis());
        }
        notifyBoundaries();
    }

    public boolean setTimeMillis(long timeMillis, boolean animated) {
        if (!isReady()) {
            return false;
        }
        // Returns false only when the dialog is not ready. A value before the first listed date
        // selects that first date, and one after the last selects the last. The listener and
        // boundaries hear this clamped value before updateDays may snap the day to a listed one.
        if (timeMillis < minDate.getTimeInMillis()) {
            timeMillis = minDate.getTimeInMillis();
        } else if (timeMillis > maxDate.getTimeInMillis()) {
            timeMillis = maxDate.getTimeInMillis();
        }
        getSelectedCalendar().setTimeInMillis(timeMillis);
        if (listener != null) {
            listener.onDateChanged(getSelectedCalendar().getTimeInMillis());
        }
        notifyBoundaries();

        yearList.clear();
        for (int year = minYear; year <= maxYear; year++) {
            yearList.add(year + "年");
        }
        yearPicker.setDataList(yearList);
        // The year index is the offset from minYear, which matches the order of the labels built
        // just above.
        yearPicker.setSelected(getSelectedCalendar().get(Calendar.YEAR) - minYear);
        // A non-animated set still posts the day refresh, only with a delay of zero.
        long delay = animated ? 100L : 0L;
        updateMonths(animated, delay, getSelectedCalendar());
        return true;
    }

    public boolean setDateParts(String dd, String mm, String yyyy, boolean animated) {
        String s = DateTimeUtils.reformatDate(dd, mm, yyyy);
        return isReady() && !TextUtils.isEmpty(dd)
                && setTimeMillis(DateTimeUtils.parseInChinaOptionalTime(
                s, strictParse), animated);
    }

    public boolean setDateString(String date, boolean animated) {
        return isReady() && !TextUtils.isEmpty(date)
                && setTimeMillis(DateTimeUtils.parseInChinaOptionalTime(
                date, strictParse), animated);
    }

    protected int getLayoutId() {
        return R.layout.dialog_date_picker;
    }

    /**
     * Replaces the selection without clamping and without moving the wheels. Boundaries are always
     * sent again, while the listener hears of the change only when asked. Like notifyBoundaries,
     * this needs the list set by a successful constructor.
     */
    public void replaceTimeMillis(long timeMillis, boolean needNotifyListener) {
        Calendar newDate = Calendar.getInstance();
        newDate.setTimeInMillis(timeMillis);
        if (needNotifyListener) {
            if (listener != null) {
                listener.onDateChanged(newDate.getTimeInMillis());
            }
        }
        this.selectedDate = newDate;
        notifyBoundaries();
    }

    /**
     * Example: clampValue(15, 3, 12) returns 12 and clampValue(1, 3, 12) returns 3.
     */
    private int clampValue(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Receives the chosen instant as epoch millis and, separately, a pair of (has an earlier
     * listed date, has a later listed date).
     */
    public interface DateSelectListener {
        void onDateChanged(long date);

        void onBoundaryChanged(@NotNull Pair<Boolean, Boolean> boundaries);
    }

}
