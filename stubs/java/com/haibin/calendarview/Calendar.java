/*
 * Replacement of the haibin CalendarView library (com.haibin.calendarview), written for this app:
 * one day of the calendar (month 1-12), with the marks ("schemes") that CalendarView.setSchemeDate
 * puts on it. toString is the day as yyyyMMdd, the key setSchemeDate's map uses.
 */
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

public final class Calendar {

    private int year;
    private int month;
    private int day;
    /** Colour and text of each mark, in the order added. */
    private final List<Integer> schemeColors = new ArrayList<>();
    private final List<String> schemeTexts = new ArrayList<>();

    public Calendar() {
    }

    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1 for January. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** Start of this day in the device's time zone. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    /** Saturday or Sunday. */
    public boolean isWeekend() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        int weekDay = c.get(java.util.Calendar.DAY_OF_WEEK);
        return weekDay == java.util.Calendar.SATURDAY || weekDay == java.util.Calendar.SUNDAY;
    }

    /** Adds a mark of the given colour and text. */
    public void addScheme(int schemeColor, String scheme) {
        schemeColors.add(schemeColor);
        schemeTexts.add(scheme);
    }

    public boolean hasScheme() {
        return !schemeTexts.isEmpty();
    }

    /** Colour of the first mark, 0 without one. */
    int getSchemeColor() {
        return schemeColors.isEmpty() ? 0 : schemeColors.get(0);
    }

    /** Replaces this day's marks with those of other (none when other is null). */
    void copySchemes(Calendar other) {
        schemeColors.clear();
        schemeTexts.clear();
        if (other != null) {
            schemeColors.addAll(other.schemeColors);
            schemeTexts.addAll(other.schemeTexts);
        }
    }

    /** Days since 1970-01-01, for ordering and week arithmetic. */
    long epochDay() {
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day);
        return Math.floorDiv(c.getTimeInMillis(), 86_400_000L);
    }

    static Calendar ofEpochDay(long epochDay) {
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.clear();
        c.setTimeInMillis(epochDay * 86_400_000L);
        return new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    static Calendar today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return String.valueOf(year) + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
