/*
 * Converts between epoch milliseconds, Date objects and date text, and also does calendar
 * arithmetic and time zone conversion. SimpleDateFormat is not thread-safe, so every method here
 * that uses the shared dateFormat, dateTimeFormat or compactDateFormat holds LOCK, while most
 * other methods build a fresh formatter per call. Failures are swallowed, and the fallback differs
 * by method: 0, the current time, a new Date, the input text or "--". Callers must choose a
 * variant whose fallback they can tell apart from real data. Text without an explicit zone is read
 * and written in the device's default time zone.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class DateTimeUtils {

    /**
     * Monitor guarding the shared formatters. parseWithPatternLocked and formatWithLocale also
     * hold it although they build their own formatter, so their calls queue behind every other
     * locked call.
     */
    private static final Object LOCK = new Object();
    /**
     * Locale.CHINA fixes locale-dependent fields regardless of device language; for example, the E
     * field of monthDayTimeFormat prints Chinese weekday names.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat minuteDayFormat = new SimpleDateFormat("M-d HH:mm", Locale.CHINA);
    public static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm E", Locale.CHINA);

    static {
        new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
    }

    /**
     * The unpadded server date-time form. Parsing accepts one- or two-digit fields, and formatting
     * emits no leading zeros, so 9:05:03 prints as "9:5:3".
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.CHINA);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);



    /**
     * Formats the instant as a local calendar day, appends " 00:00:01" and parses it back, giving
     * one second after local midnight. getDayStartFromDate lands exactly on midnight instead. Any
     * failure returns 0.
     */
    public static long getDayStartFromMillis(long dateMillis) {
        try {
            SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String theDate = dateFmt.format(new Date(dateMillis)) + " 00:00:01";
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(theDate);
            return Objects.requireNonNull(date).getTime();
        } catch (Exception e) {
        }
        return 0;
    }

    public static String formatToday() {
        synchronized (LOCK) {
            return dateFormat.format(new Date());
        }
    }
    public static String formatCurrentDateTime() {
        try {
            synchronized (LOCK) {
                return dateTimeFormat.format(new Date());
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String formatCurrentDate() {
        synchronized (LOCK) {
            return compactDateFormat.format(new Date());
        }
    }

    public static long getCurrentMillis() {
        return new Date().getTime();
    }

    public static long addMonths(int addOne, long dateMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        // Calendar.add carries into larger fields and clamps the day of month, so adding one month
        // to a 31st lands on the last day of a shorter following month. Negative counts subtract.
        calendar.add(Calendar.MONTH, addOne);
        return calendar.getTimeInMillis();
    }


    public static long addWeeks(int addOne, long dateMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        calendar.add(Calendar.WEEK_OF_YEAR, addOne);
        return calendar.getTimeInMillis();
    }

    public static long addYears(int addOne, long dateMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        calendar.add(Calendar.YEAR, addOne);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取时区
     */
    public static int[] getTimezoneOffset() {
        // Result is {hours, minutes} of the default zone's offset, with {8, 0} kept when the
        // formatted text is empty or anything throws.
        int[] timeZoneArray = {8, 0};
        try {
            Locale gmt8Locale = Locale.getDefault();
            // The GMT zone of this calendar only fixes the instant. The "Z" formatter below prints
            // that instant in the default time zone, so the text is the device's own offset, such
            // as "+0800".
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), gmt8Locale);
            Date date = calendar.getTime();
            SimpleDateFormat timeZoneFormat = new SimpleDateFormat("Z", gmt8Locale);
            String timeZoneGMT8 = timeZoneFormat.format(date);
            if (!TextUtils.isEmpty(timeZoneGMT8)) {
                String zoneStr = timeZoneGMT8.toLowerCase(gmt8Locale);
                int addIndex = zoneStr.indexOf("+");
                int minIndex = zoneStr.indexOf("-");
                // Worked example: "+0530" gives zoneNum "0530", hours "05" → 5, and with no colon
                // the minutes "30" → 30, so the result is {5, 30}.
                if (addIndex >= 0) {
                    String zoneNum = zoneStr.substring(addIndex + 1);
                    if (zoneNum.length() >= 2) {
                        timeZoneArray[0] = Integer.parseInt(zoneNum.substring(0, 2));
                    }
                    if (zoneNum.length() >= 4) {
                        int indexZero = zoneNum.indexOf(":");
                        if (indexZero >= 0) {
                            timeZoneArray[1] = Integer.parseInt(zoneNum.substring(indexZero + 1, 5));
                        } else {
                            timeZoneArray[1] = Integer.parseInt(zoneNum.substring(2, 4));
                        }
                    }
                } else if (minIndex >= 0) {
                    String zoneNum = zoneStr.substring(minIndex + 1);
                    if (zoneNum.length() >= 2) {
                        timeZoneArray[0] = Integer.parseInt(zoneNum.substring(0, 2)) * -1;
                    }
                    if (zoneNum.length() >= 4) {
                        timeZoneArray[1] = Integer.parseInt(zoneNum.substring(2, 4)) * -1;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DateTimeUtils", "读取当前时区数据异常，原因是：" + e, e);
        }
        return timeZoneArray;
    }

    public static long parseWithPatternLocked(String dateStr, String pattern) {
        synchronized (LOCK) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr);
                return Objects.requireNonNull(date).getTime();
            } catch (Exception e) {
                Log.e("DateTimeUtils", "转换毫秒级时间转换成pattern格式异常，原因是：" + e, e);
            }
            return 0;
        }
    }

    public static long parseTimestamp(String day, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(day);
            return Objects.requireNonNull(date).getTime();
        } catch (Exception e) {
            Log.e("DateTimeUtils", "日期格式字符串转换成时间戳异常，原因是：" + e, e);
        }
        return 0;
    }

    /** Pattern of the compact trade days ("20260303"). */
    public static final SimpleDateFormat COMPACT_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /** The date text rewritten from one pattern to another (as {@link #reformatDate}). */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        return reformatDate(date, fromPattern, toPattern);
    }

    /** The current local time in the pattern. */
    public static String getLocalTime(String pattern) {
        return formatNowWithPattern(pattern);
    }

    /** The time in milliseconds formatted in the pattern. */
    public static String getTime(long time, String pattern) {
        return formatWithPattern(time, pattern);
    }

    /** A server date-time ("yyyy-M-d H:m:s") in milliseconds (as {@link #parseDateTimeOrZero}). */
    public static long parseMillis(String dateTime) {
        return parseDateTimeOrZero(dateTime);
    }

    /**
     * The start of the trade day ("yyyy-MM-dd" or "yyyyMMdd") plus the offset into it; the offset
     * alone when the day does not parse.
     */
    public static long getTradeTimeMillis(String tradeDay, long offsetMillis) {
        // A dash anywhere in the text selects the dashed form; null or compact text uses
        // "yyyyMMdd".
        String pattern = tradeDay != null && tradeDay.indexOf('-') >= 0 ? "yyyy-MM-dd" : "yyyyMMdd";
        return parseTimeWithPattern(tradeDay, pattern) + offsetMillis;
    }

    /**
     * Milliseconds of the date text in the pattern (default time zone); 0 when it does not parse.
     */
    public static long parseTimeWithPattern(String dateStr, String pattern) {
        return parseTimestamp(dateStr, pattern);
    }

    public static long parseTimestampInUnit(String day, String pattern, long dateUnit) {
        long timestamp = parseTimestamp(day, pattern);
        // Only these seven units divide: second, minute, hour, day, week, 30-day month and 365-day
        // year, all in milliseconds. Any other unit, including 0, returns raw milliseconds.
        // Integer division truncates, so with unit 60000 a value of 90000 becomes 1.
        if (dateUnit == 1000 || dateUnit == 60000 || dateUnit == 3600000 || dateUnit == (24 * 3600000)
                || dateUnit == (24 * 3600000 * 7) || dateUnit == (24L * 3600000 * 30) || dateUnit == (24L * 3600000 * 365)) {
            timestamp = timestamp / dateUnit;
        }
        return timestamp;
    }

    /**
     * Unlike parseTimestamp, a failed parse here returns the current time, so a bad day string
     * cannot be told apart from "now".
     */
    public static long parseDayMillis(String day) {
        try {
            synchronized (LOCK) {
                Date date = dateFormat.parse(day);
                return Objects.requireNonNull(date).getTime();
            }
        } catch (Exception e) {
            Log.e("DateTimeUtils", "day>>" + day);
        }
        return getCurrentMillis();
    }

    public static long parseDayInPattern(String day, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(day);
            return Objects.requireNonNull(date).getTime();
        } catch (Exception e) {
            Log.e("DateTimeUtils", "day>>" + day);
        }
        return getCurrentMillis();
    }

    /**
     * On failure it logs and returns a new Date for the current instant, so the result is never
     * null.
     */
    public static Date parseDate(String dateStr) {
        try {
            synchronized (LOCK) {
                return dateTimeFormat.parse(dateStr);
            }
        } catch (Exception e) {
            Log.e("DateTimeUtils", "time>>" + dateStr, e);
        }
        return new Date();
    }

    /**
     * The parameter shadows the static dateTimeFormat. The formatter passed in is serialized only
     * against other LOCK holders in this class.
     */
    public static Date parseDateWithFormat(SimpleDateFormat dateTimeFormat, String dateStr) {
        try {
            synchronized (LOCK) {
                return dateTimeFormat.parse(dateStr);
            }
        } catch (Exception e) {
            return new Date();
        }
    }

    public static long parseDateTimeOrZero(String dateStr) {
        // Passes 0, which parseDateTimeOrFallback replaces with the current time, so an
        // unparseable string yields now rather than 0.
        return parseDateTimeOrFallback(dateStr, 0);
    }

    public static long parseDateTimeOrFallback(String dateStr, long fallback) {
        try {
            synchronized (LOCK) {
                Date date = dateTimeFormat.parse(dateStr);
                return Objects.requireNonNull(date).getTime();
            }
        } catch (Exception e) {
            Log.e("DateTimeUtils", "time>>" + dateStr, e);
        }
        // A fallback of 0 is never returned. With fallback 5000 a bad string gives 5000; with
        // fallback 0 it gives getCurrentMillis().
        return fallback == 0 ? getCurrentMillis() : fallback;
    }

    /**
     * The offset is added only on a successful parse; on failure the current time comes back
     * without it.
     */
    public static long parseDateTimeWithOffset(String dateStr, long timeoutInMillis) {
        try {
            synchronized (LOCK) {
                Date date = dateTimeFormat.parse(dateStr);
                return Objects.requireNonNull(date).getTime() + timeoutInMillis;
            }
        } catch (Exception e) {
            Log.e("DateTimeUtils", "time>>" + dateStr);
        }
        return getCurrentMillis();
    }

    /**
     * Reads the text as Asia/Shanghai wall-clock time whatever the device zone is. On any failure
     * it logs and returns the current time.
     */
    public static long parseInShanghai(String dateStr, String patternDateStr) {
        try {
            DateFormat dateFormat = new SimpleDateFormat(patternDateStr, Locale.CHINA);
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            Date date = dateFormat.parse(dateStr);
            return date.getTime();
        } catch (Exception e) {
            PrintUtils.debugLog.trace("DateTimeUtils", "day>>" + dateStr);
        }
        return getCurrentMillis();
    }

    /**
     * Only ParseException is caught, so a null string or an invalid pattern throws out of this
     * method. After a parse failure the initial new Date() remains, giving the current time.
     */
    public static long parseInGmt8(String dateStr, String patternDateStr) {
        DateFormat format = new SimpleDateFormat(patternDateStr, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date();
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String formatDateOptionalTime(long dateTime, boolean forceHM) {
        String pattern = selectPattern(forceHM);
        DateFormat customDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        return customDateFormat.format(new Date(dateTime));
    }

    public static String formatInChina(long dateTime, String pattern) {
        DateFormat customDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        return customDateFormat.format(new Date(dateTime));
    }

    /**
     * Delegates to formatWithLocale and so takes LOCK; formatWithDefaultLocale produces the same
     * text without locking.
     */
    public static String formatWithPattern(long dateTime, String pattern) {
        return formatWithLocale(dateTime, pattern, Locale.getDefault());
    }

    public static String formatWithDefaultLocale(long dateTime, String pattern) {
        DateFormat customDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return customDateFormat.format(new Date(dateTime));
    }

    public static String formatDateTime(long dateTime) {
        synchronized (LOCK) {
            return dateTimeFormat.format(new Date(dateTime));
        }
    }

    /**
     * With a +08:00 default zone, a local 08:00 instant prints here as 00:00.
     */
    public static String formatUtc(long dateTime, String pattern) {
        DateFormat customDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        customDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return customDateFormat.format(new Date(dateTime));
    }

    /**
     * Catches Throwable, so every failure, including null text or an invalid pattern, returns 0.
     */
    public static long parseInChina(String dateStr, String pattern) {
        try {
            DateFormat customDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
            Date date = customDateFormat.parse(dateStr);
            return Objects.requireNonNull(date).getTime();
        } catch (Throwable e) {
        }
        return 0;
    }

    private static String selectPattern(boolean forceHM) {
        return forceHM ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
    }

    public static long parseInChinaOptionalTime(String dateStr, boolean forceHM) {
        String pattern = selectPattern(forceHM);
        return parseInChina(dateStr, pattern);
    }

    public static String formatWithLocale(long dateTime, String pattern, Locale locale) {
        synchronized (LOCK) {
            return new SimpleDateFormat(pattern, locale).format(new Date(dateTime));
        }
    }

    public static String formatFullDateTimeNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new java.util.Date());
    }

    public static String formatNowWithPattern(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new java.util.Date());
    }

    public static String formatCurrentWithPattern(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new java.util.Date());
    }

    /**
     * Only ParseException and NullPointerException are caught, so an invalid pattern throws
     * IllegalArgumentException to the caller. On a parse failure the input text is returned
     * unchanged.
     */
    public static String reformatDate(String originalDate, String sourcePattern, String targetPattern) {
        try {
            SimpleDateFormat sourceFormat = new SimpleDateFormat(sourcePattern, Locale.getDefault());
            SimpleDateFormat targetFormat = new SimpleDateFormat(targetPattern, Locale.getDefault());
            Date date = sourceFormat.parse(originalDate);
            return targetFormat.format(Objects.requireNonNull(date));
        } catch (ParseException | NullPointerException e) {
            Log.e("DateTimeUtils", "时间格式化异常，原因是：" + e, e);
        }
        return originalDate;
    }

    public static long parseToMillis(String dateString, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateString);
            return Objects.requireNonNull(date).getTime();
        } catch (Exception e) {
            Log.e("DateTimeUtils", "将字符串时间格式化成时间毫秒级异常，原因是：" + e, e);
        }
        return System.currentTimeMillis();
    }

    public static long minutesBetween(String startTime, String endTime) {
        long minutes = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date startDate = simpleDateFormat.parse(startTime);
            Date endDate = simpleDateFormat.parse(endTime);
            // Computes start minus end, so a later start is positive: 10:30:00 and 10:00:00 on the
            // same day give 30. Division truncates, dropping leftover seconds. Failure gives 0.
            minutes = (Objects.requireNonNull(startDate).getTime() - Objects.requireNonNull(endDate).getTime()) / (60 * 1000);
        } catch (Exception e) {
            Log.e("DateTimeUtils", "计算两个时间相差距离多少分钟异常，原因是：" + e, e);
        }
        return minutes;
    }

    public static String stripTime(String dateString) {
        try {
            // Produces the unpadded midnight that dateTimeFormat parses. Without a space, indexOf
            // gives -1, substring throws, and the input is returned unchanged; null input likewise
            // returns null.
            return dateString.substring(0, dateString.indexOf(" ")) + " 0:0:0";
        } catch (Exception e) {
            Log.e("DateTimeUtils", "去除服务器时间的时分秒异常，原因是：" + e, e);
        }
        return dateString;
    }

    public static long getDayStartFromDate(java.util.Date curDate) {
        try {
            SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String theDate = dateFmt.format(curDate) + " 00:00:00";
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(theDate);
            return Objects.requireNonNull(date).getTime();
        } catch (Exception e) {
            Log.e("DateTimeUtils", "将毫秒时间格式化成当前时间0点异常，原因是：" + e, e);
        }
        return 0;
    }

    /**
     * Reads the text as GMT and prints it in GMT+8, so a 16:00:00 input becomes 00:00 of the
     * following day. On failure the input is returned unchanged.
     */
    public static String convertServerToGmt8(String serverTime, String targetPattern) {
        DateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        serverFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        DateFormat targetFormat = new SimpleDateFormat(targetPattern, Locale.getDefault());
        targetFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date date = serverFormat.parse(serverTime);
            return targetFormat.format(Objects.requireNonNull(date));
        } catch (Exception e) {
            Log.e("DateTimeUtils", "将服务器时间转为GMT+8异常，原因是：" + e, e);
        }
        return serverTime;
    }

    public static String convertGmtToGmt8(String gmtTime, String sourcePattern, String targetPattern) {
        if (gmtTime == null || gmtTime.isEmpty()) {
            return "--";
        }
        try {
            SimpleDateFormat simpleFmt = new SimpleDateFormat(sourcePattern, Locale.getDefault());
            simpleFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            SimpleDateFormat simpleFmtGMT8 = new SimpleDateFormat(targetPattern, Locale.getDefault());
            simpleFmtGMT8.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date date = simpleFmt.parse(gmtTime);
            return simpleFmtGMT8.format(Objects.requireNonNull(date));
        } catch (ParseException | NullPointerException e) {
            Log.e("DateTimeUtils", "0时区转换为+8时区异常，原因是：" + e, e);
        }
        return gmtTime;
    }

    public static String convertToUtcFormat(String dateString, String sourcePattern, String utcPattern) {
        // Parses in the default zone (the current time on failure) and prints in UTC, so in a
        // +08:00 zone a local midnight shows as 16:00 of the previous day.
        long dateMillis = DateTimeUtils.parseDayInPattern(dateString, sourcePattern);
        return formatUtc(dateMillis, utcPattern);
    }
}
