/*
 * Replacement of the haibin CalendarView library (com.haibin.calendarview), written for this app,
 * which shows it as a week calendar: a row of weekday names over a pager of weeks (Sunday first)
 * between the range's first and last day. The week row is the class the layout names in
 * app:week_view (a WeekView with a (Context) constructor), else a plain one. A tap selects a day in
 * range that the interceptor lets through and reports it; swiping to another week reports that
 * week and keeps the selection; scrollToCalendar shows and selects a day; setSchemeDate marks days.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    /** Reports selected days, and taps on days out of range. */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /** Reports the days of the week that comes into view. */
    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    /** Decides which days cannot be selected, and hears taps on them. */
    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    int curDayTextColor = 0xFFFF5722;
    int curMonthTextColor = 0xFF333333;
    int otherMonthTextColor = 0xFFBBBBBB;
    int otherMonthLunarTextColor = 0xFFEEEEEE;
    int selectedThemeColor = 0xFF1E88E5;
    int selectedTextColor = Color.WHITE;
    int schemeThemeColor = 0xFFFF9800;
    final int calendarItemHeight;

    private final Class<?> weekViewClass;
    private final ViewPager pager;
    private final WeekAdapter adapter = new WeekAdapter();
    private final Map<String, Calendar> schemes = new HashMap<>();
    /** Sunday of the range's first week, as days since 1970-01-01. */
    private long firstWeekStart;
    private long minDay;
    private long maxDay;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnWeekChangeListener weekChangeListener;
    private OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, com.cyvivio.app.R.styleable.CalendarView);
        String weekViewName = a.getString(com.cyvivio.app.R.styleable.CalendarView_week_view);
        calendarItemHeight = a.getDimensionPixelSize(com.cyvivio.app.R.styleable.CalendarView_calendar_height,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()));
        a.recycle();
        weekViewClass = loadWeekViewClass(weekViewName);

        addView(createWeekBar(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, calendarItemHeight));

        Calendar today = Calendar.today();
        selected = today;
        setRangeDays(new Calendar(1971, 1, 1).epochDay(), new Calendar(2055, 12, 31).epochDay());
        pager.setAdapter(adapter);
        pager.setCurrentItem(weekIndex(selected.epochDay()), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (weekChangeListener != null) {
                    weekChangeListener.onWeekChange(weekDays(position));
                }
            }
        });
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        weekChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
        refreshWeeks();
    }

    /** The selected day, or null when none is. */
    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** The seven days of the week in view. */
    public List<Calendar> getCurrentWeekCalendars() {
        return weekDays(pager.getCurrentItem());
    }

    /**
     * Limits the calendar to the given days (months 1-12). A selection outside moves to the
     * nearest end of the range, without a report.
     */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        long min = new Calendar(minYear, minYearMonth, minYearDay).epochDay();
        long max = new Calendar(maxYear, maxYearMonth, maxYearDay).epochDay();
        if (max < min) {
            return;
        }
        setRangeDays(min, max);
        if (selected != null) {
            long day = Math.max(minDay, Math.min(maxDay, selected.epochDay()));
            selected = Calendar.ofEpochDay(day);
        }
        adapter.notifyDataSetChanged();
        long shown = selected != null ? selected.epochDay() : minDay;
        pager.setCurrentItem(weekIndex(shown), false);
    }

    /** Shows and selects the day (month 1-12), reporting it as not clicked. */
    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false);
    }

    /**
     * Shows and selects the day (month 1-12), reporting it as not clicked. A day out of range is
     * ignored; a day the interceptor holds is reported to it and not selected.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        Calendar target = new Calendar(year, month, day);
        if (!isInRange(target)) {
            return;
        }
        if (isIntercepted(target)) {
            interceptListener.onCalendarInterceptClick(target, false);
            return;
        }
        target.copySchemes(schemeFor(target));
        selected = target;
        pager.setCurrentItem(weekIndex(target.epochDay()), smoothScroll);
        refreshWeeks();
        if (selectListener != null) {
            selectListener.onCalendarSelect(target, false);
        }
    }

    /** Marks the days given, keyed by Calendar.toString (yyyyMMdd), replacing earlier marks of those days. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        if (schemeDates != null) {
            schemes.putAll(schemeDates);
        }
        refreshWeeks();
    }

    /** Removes every mark. */
    public void clearSchemeDate() {
        schemes.clear();
        refreshWeeks();
    }

    /** Colours of day texts: today, days in range, days out of range, and the two lunar-line colours. */
    public void setTextColor(int currentDayTextColor, int curMonthTextColor, int otherMonthTextColor,
                             int curMonthLunarTextColor, int otherMonthLunarTextColor) {
        this.curDayTextColor = currentDayTextColor;
        this.curMonthTextColor = curMonthTextColor;
        this.otherMonthTextColor = otherMonthTextColor;
        this.otherMonthLunarTextColor = otherMonthLunarTextColor;
        refreshWeeks();
    }

    /** Colours of the selected day: background, text, lunar line (no lunar line is shown). */
    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        this.selectedThemeColor = selectedThemeColor;
        this.selectedTextColor = selectedTextColor;
        refreshWeeks();
    }

    /** Background of the selected day, and colour of marks that bring none of their own. */
    public void setThemeColor(int selectedThemeColor, int schemeColor) {
        this.selectedThemeColor = selectedThemeColor;
        this.schemeThemeColor = schemeColor;
        refreshWeeks();
    }

    boolean isInRange(Calendar calendar) {
        long day = calendar.epochDay();
        return day >= minDay && day <= maxDay;
    }

    boolean isIntercepted(Calendar calendar) {
        return interceptListener != null && interceptListener.onCalendarIntercept(calendar);
    }

    Calendar schemeFor(Calendar day) {
        return schemes.get(day.toString());
    }

    /** A tap on a day of a week row. */
    void onDayClicked(Calendar day) {
        if (!isInRange(day)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(day);
            }
            return;
        }
        if (isIntercepted(day)) {
            interceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        selected = day;
        refreshWeeks();
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, true);
        }
    }

    private void setRangeDays(long min, long max) {
        minDay = min;
        maxDay = max;
        // 1970-01-01 was a Thursday: day 0 is weekday 4 counting from Sunday.
        firstWeekStart = min - Math.floorMod(min + 4, 7);
    }

    private int weekIndex(long epochDay) {
        return (int) ((epochDay - firstWeekStart) / 7);
    }

    private List<Calendar> weekDays(int position) {
        List<Calendar> days = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            Calendar day = Calendar.ofEpochDay(firstWeekStart + position * 7L + i);
            day.copySchemes(schemeFor(day));
            days.add(day);
        }
        return days;
    }

    private void refreshWeeks() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof WeekView) {
                ((WeekView) child).applyColors(this);
                ((WeekView) child).applySchemes();
            }
        }
    }

    private WeekView createWeekView(Context context) {
        if (weekViewClass != null) {
            try {
                return (WeekView) weekViewClass.getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create week view " + weekViewClass.getName(), e);
            }
        }
        return new DefaultWeekView(context);
    }

    private static Class<?> loadWeekViewClass(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        try {
            Class<?> type = Class.forName(name);
            if (!WeekView.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException(name + " is not a WeekView");
            }
            return type;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("week_view class not found: " + name, e);
        }
    }

    private static View createWeekBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        String[] names = context.getResources().getStringArray(com.cyvivio.app.R.array.weeks);
        for (int weekday = java.util.Calendar.SUNDAY; weekday <= java.util.Calendar.SATURDAY; weekday++) {
            TextView label = new TextView(context);
            label.setText(names[weekday - 1]);
            label.setGravity(Gravity.CENTER);
            bar.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        return bar;
    }

    /** One WeekView per week of the range. */
    private final class WeekAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return (int) ((maxDay - firstWeekStart) / 7) + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WeekView view = createWeekView(getContext());
            view.owner = CalendarView.this;
            view.applyColors(CalendarView.this);
            view.setWeek(firstWeekStart + position * 7L);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Range changes renumber the weeks: rebuild every page.
            return POSITION_NONE;
        }
    }
}
