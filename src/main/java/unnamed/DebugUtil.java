/*
 * Formats the current date and the current time as text, and turns a throwable's stack trace into
 * a string for debug output. The three static methods share no state and can be called in any
 * order.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DebugUtil {

	public static String currentDate() {
		// Each call builds its own formatter, so no SimpleDateFormat instance is shared between
		// threads. The date uses the JVM default time zone.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		return dateFormat.format(new Date());
	}

	public static String currentTimeGmt8() {
		DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		// Fixed offset of eight hours from GMT whatever the JVM default zone is, so 12:00:00 GMT
		// formats as 20:00:00.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		return dateFormat.format(new Date());
	}

	/**
	 * Return the stack trace as a string.
	 */
	public static String getStackTraceString(Throwable tr) {
		// Null yields an empty string instead of an exception.
		if (tr == null) {
			return "";
		}

		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			tr.printStackTrace(pw);
			return sw.toString();
		} catch (Exception e) {
			// Fallback if printing fails: the throwable's toString, then one frame per line joined
			// by CRLF with no trailing separator. Causes are not included.
			StackTraceElement[] ste = tr.getStackTrace();
			int stLen = ste.length;
			StringBuilder builder = new StringBuilder(tr.toString());
			builder.append("\r\n");
			for (int i = 0; i < stLen; i++) {
				builder.append(ste[i].toString());
				if (i != stLen - 1) {
					builder.append("\r\n");
				}
			}
			return builder.toString();
		}
	}
}
