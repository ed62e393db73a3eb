/*
 * Splits a second count, or the gap between a date string and now, into days, hours, minutes and
 * seconds, and formats timestamps with SimpleDateFormat. Each call creates a fresh formatter, and
 * the fields stay zero when the input is empty or fails to parse.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeSpan {

	/**
	 * Filled only by fromDateString; fromSeconds leaves both at zero.
	 */
	public long startMillis = 0;
	public long endMillis = 0;

	public long totalSeconds = 0;
	public long days = 0;
	public long hours = 0;
	public long minutes = 0;
	public long seconds = 0;

	private TimeSpan() {
	}

	/**
	 * Worked example: 90061 gives days 1 and remainder 3661, then hours 1 and remainder 61, then
	 * minutes 1 and seconds 1. A remainder of zero leaves hours and minutes at zero.
	 */
	public static TimeSpan fromSeconds(long totalSeconds) {
		TimeSpan ret = new TimeSpan();
		try {
			String res = "";
			ret.totalSeconds = totalSeconds;
			ret.days = ret.totalSeconds / (24 * 60 * 60);
			long remainder = ret.totalSeconds % (24 * 60 * 60);
			if (remainder > 0) {
				ret.hours = remainder / (60 * 60);
				remainder %= (60 * 60);
			}
			if (remainder > 0) {
				ret.minutes = remainder / 60;
			}
			ret.seconds = remainder % 60;
			if (ret.days > 0) {
				res = "" + ret.days + "天";
			}
			if (ret.hours > 0) {
				res = "" + ret.hours + "小时";
			}
			if (ret.minutes > 0) {
				res = "" + ret.minutes + "分钟";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static TimeSpan fromDateString(String startTime) {
		TimeSpan ret = new TimeSpan();

		if (TextUtils.isEmpty(startTime)) {
			return ret;
		}

		try {
			String res = "";
			SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			ret.startMillis = myFmt.parse(startTime).getTime();
			ret.endMillis = System.currentTimeMillis();
			// The absolute value makes a start time in the future give the same breakdown as one
			// equally far in the past.
			ret.totalSeconds = Math.abs((ret.endMillis - ret.startMillis) / 1000);

			ret.days = ret.totalSeconds / (24 * 60 * 60);
			long remainder = ret.totalSeconds % (24 * 60 * 60);
			if (remainder > 0) {
				ret.hours = remainder / (60 * 60);
				remainder %= (60 * 60);
			}
			if (remainder > 0) {
				ret.minutes = remainder / 60;
			}
			ret.seconds = remainder % 60;
			if (ret.days > 0) {
				res = "" + ret.days + "天";
			}
			if (ret.hours > 0) {
				res = "" + ret.hours + "小时";
			}
			if (ret.minutes > 0) {
				res = "" + ret.minutes + "分钟";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取当前的时间格式字符串
	 * 
	 * @return yyyy-MM-dd_HH-mm-ss
	 */
	@SuppressLint("SimpleDateFormat")
	public static String nowFileStamp() {
		// Uses the default locale and time zone; underscores and hyphens keep the stamp free of
		// spaces and colons.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		return sDateFormat.format(new Date(System.currentTimeMillis()));
	}

	public static String formatDateTime(long time) {
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return myFmt.format(new Date(time));
	}
}
