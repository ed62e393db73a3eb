package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatDate(long time) {
        final String defaultPattern = "yyyy-MM-dd";
        return formatDateWithPattern(time, defaultPattern);
    }


    /**
     * Returns the last-modified date as yyyy-MM-dd, or "1970-01-01" when the file does not exist.
     */
    public static String getFileDate(String path) {
        String result = "1970-01-01";

        final File file = new File(path);

        if (file.exists()) {
            long time = file.lastModified();

            result = formatDate(time);
        }

        return result;
    }

    /**
     * SimpleDateFormat keeps mutable state, so a new one is made per call. The default time zone
     * applies.
     */
    /**
     * The date text rewritten from one pattern to another; the text itself when it does not parse.
     */
    public static String reformatDate(String date, String fromPattern, String toPattern) {
        return DateTimeUtils.reformatDate(date, fromPattern, toPattern);
    }

    /**
     * The date text rewritten from one pattern to another; a text that does not parse throws.
     */
    public static String convert(String date, String fromPattern, String toPattern) throws java.text.ParseException {
        java.util.Date parsed = new java.text.SimpleDateFormat(fromPattern, java.util.Locale.getDefault()).parse(date);
        return new java.text.SimpleDateFormat(toPattern, java.util.Locale.getDefault()).format(parsed);
    }

    /** A GMT time text as Beijing time in the target pattern (as DateTimeUtils.convertGmtToGmt8). */
    public static String convertGmtToGmt8(String gmtTime, String sourcePattern, String targetPattern) {
        return DateTimeUtils.convertGmtToGmt8(gmtTime, sourcePattern, targetPattern);
    }

    public static String formatDateWithPattern(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA)
                .format(new Date(time));
    }
}
