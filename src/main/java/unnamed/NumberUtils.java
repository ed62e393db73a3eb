/*
 * Static helpers that parse text into numbers with fallbacks, clamp page bounds, and format
 * numbers as fixed or trimmed decimals, percentages and unit-abbreviated strings. Most formatting
 * ends in formatDecimal, which keeps every fraction digit, or formatTrimmed, which drops trailing
 * zeros. Both use US symbols, no grouping, and HALF_UP or FLOOR rounding. The two abbreviation
 * paths divide by descending powers, either 10^9, 10^6 and 10^3 with K, M and B, or 10^12, 10^8
 * and 10^4 with a caller's unit list or the default one. Each returns a text and unit pair that
 * the public wrappers join.
 */
package unnamed;

import android.util.Pair;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {
    /**
     * Ordered from smallest to largest: entry 0 applies from 10^4, entry 1 from 10^8 and entry 2
     * from 10^12.
     */
    public static final String[] unitSuffixes = new String[]{"万", "亿", "万亿"};

    /**
     * Only values above zero get an explicit plus; negatives keep the minus from formatting and
     * zero gets no sign. Example: 0.1234 with 2 digits gives +12.34%.
     */
    public static String signedPercent(double value, int digits) {
        String sign;
        if (value > 0.0D) {
            sign = "+";
        } else {
            sign = "";
        }
        return StringBuilders.of(sign).append(formatPercent(value, digits, true)).toString();
    }

    /**
     * Same sign rule as signedPercent but without the scaling: 3.456 with 2 digits gives +3.46.
     */
    public static String signedFormat(double value, int digits) {
        String sign;
        if (value > 0.0D) {
            sign = "+";
        } else {
            sign = "";
        }
        return StringBuilders.of(sign).append(formatDecimal(value, digits, true)).toString();
    }

    /**
     * An empty string returns true, and Character.isDigit also accepts digits from non-Latin
     * scripts.
     */
    public static boolean isDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) return false;
        }
        return true;
    }

    /**
     * A null or empty argument throws NullPointerException instead of returning a value.
     */
    public static float maxOf(float... values) {
        if (values != null && values.length > 0) {
            float max = values[0];
            for (float value : values) max = Math.max(max, value);
            return max;
        }
        throw new NullPointerException("values参数为空");
    }

    public static float minOf(float... values) {
        if (values != null && values.length > 0) {
            float min = values[0];
            for (float value : values) min = Math.min(min, value);
            return min;
        }
        throw new NullPointerException("values参数为空");
    }

    public static long parseLong(String text) {
        return parseLongOrDefault(text, 0L);
    }

    public static double parseDouble(String text) {
        return parseDoubleOrDefault(text, 0.0D);
    }

    public static Float parseFloat(String text) {
        return parseFloatOrDefault(text, 0.0F);
    }

    public static int parseInt(String text) {
        return parseIntOrDefault(text, 0);
    }

    /**
     * The double is truncated toward zero by the cast, so "12.9" gives 12 and "-12.9" gives -12.
     */
    public static long parseLongOrDefault(String text, long defaultValue) {
        try {
            return (long) parseDouble(text);
        } catch (Exception exception) {
            return defaultValue;
        }
    }

    public static double parseDoubleOrDefault(String text, double defaultValue) {
        try {
            return Double.parseDouble(text);
        } catch (Exception exception) {
            return defaultValue;
        }
    }

    public static Float parseFloatOrDefault(String text, float defaultValue) {
        try {
            return Float.parseFloat(text);
        } catch (Exception exception) {
            return defaultValue;
        }
    }

    /**
     * Null or malformed text returns the default; text with a fraction such as "12.5" counts as
     * malformed for Integer.parseInt.
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (Exception exception) {
            return defaultValue;
        }
    }

    /**
     * Returns {start, end} with end never above total. A total of 0 or less gives {0, 0}, and a
     * start outside [0, total) resets to 0. end is clamped to total when it reaches past total or
     * does not exceed start. With total 12: start 5 and count 10 give {5, 12}, while start 20 and
     * count 10 give {0, 10}.
     */
    public static int[] pageRange(int start, int count, int total) {
        if (total <= 0) return new int[]{0, 0};
        if (start < 0 || start >= total) start = 0;
        int end = count + start;
        return new int[]{start, (end < total && end > start) ? end : total};
    }

    public static double nanToDefault(double value, double defaultValue) {
        if (Double.isNaN(value)) {
            // A NaN default is replaced by 0, so the result is never NaN.
            if (Double.isNaN(defaultValue)) return 0.0D;
            return defaultValue;
        }
        return value;
    }

    /**
     * Negative fractionDigits count as 0. FLOOR rounds toward negative infinity, so -1.234 with 2
     * digits gives -1.24 under FLOOR and -1.23 under HALF_UP.
     */
    public static String formatDecimal(double value, int fractionDigits, boolean halfUp) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        int digits = fractionDigits;
        if (fractionDigits < 0) digits = 0;
        decimalFormat.setMaximumFractionDigits(digits);
        decimalFormat.setMinimumFractionDigits(digits);
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setRoundingMode(halfUp ? RoundingMode.HALF_UP : RoundingMode.FLOOR);
        // 0.0 and -0.0 compare equal here, so both return unsigned zeros, such as "0.00" for 2
        // digits.
        if (value == 0.0D) {
            if (digits > 0) {
                StringBuilder stringBuilder = new StringBuilder("0.");
                for (int i = 0; i < digits; i++) {
                    stringBuilder.append("0");
                }
                return stringBuilder.toString();
            }
            return "0";
        }
        return decimalFormat.format(value);
    }

    /**
     * Null or unparseable text prints a stack trace and returns an empty string.
     */
    public static String formatString(String text, int fractionDigits, boolean halfUp) {
        double value;
        try {
            value = Double.parseDouble(text);
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
        return formatDecimal(value, fractionDigits, halfUp);
    }

    /**
     * The pattern holds as many forced zeros as fractionDigits, and then trailing zeros and a bare
     * point are stripped. For example, 1.5 with 2 digits formats as "1.50" and returns "1.5",
     * while 2.0 returns "2".
     */
    public static String formatTrimmed(double value, int fractionDigits, boolean halfUp) {
        String text;
        fractionDigits = Math.max(fractionDigits, 0);
        if (fractionDigits > 0) {
            text = "0.";
        } else {
            text = "0";
        }
        StringBuilder stringBuilder = new StringBuilder(text);
        for (int i = 0; i < fractionDigits; i++) {
            stringBuilder.append("0");
        }
        DecimalFormat decimalFormat = new DecimalFormat(stringBuilder.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setRoundingMode(halfUp ? RoundingMode.HALF_UP : RoundingMode.FLOOR);
        text = decimalFormat.format(value);
        if (text.indexOf('.') == -1) return text;
        // 去掉小数部分末尾的 0，必要时连同小数点
        while (true) {
            int last = text.length() - 1;
            if (last < 0) return text;
            if (text.charAt(last) != '0') {
                if (text.charAt(last) == '.') return text.substring(0, last);
                return text;
            }
            text = text.substring(0, last);
        }
    }

    /**
     * Magnitudes are compared with Math.abs, so negatives pick units the same way positives do.
     * Example: 2,345,678 with 2 digits and HALF_UP gives ("2.35", "M"), and fixedDigits keeps
     * trailing zeros, so 1,500,000 gives "1.50" instead of "1.5". Values below 1,000 in magnitude
     * return the formatted number with an empty unit.
     */
    private static Pair<String, String> abbreviateWithUnit(double value, int fractionDigits, boolean halfUp, boolean fixedDigits) {
        String suffix = "";
        String[] units = new String[3];
        units[0] = "K";
        units[1] = "M";
        units[2] = "B";
        double original = value;
        try {
            String text;
            long billion = 1000000L * 1000L;
            value /= billion;
            if (Math.abs(value) >= 1.0D) {
                if (fixedDigits) {
                    text = formatDecimal(value, fractionDigits, halfUp);
                } else {
                    text = formatTrimmed(value, fractionDigits, halfUp);
                }
                return new Pair(text, units[2]);
            }
            value = original / 1000000L;
            if (Math.abs(value) >= 1.0D) {
                if (fixedDigits) {
                    text = formatDecimal(value, fractionDigits, halfUp);
                } else {
                    text = formatTrimmed(value, fractionDigits, halfUp);
                }
                return new Pair(text, units[1]);
            }
            value = original / 1000L;
            if (Math.abs(value) >= 1.0D) {
                if (fixedDigits) {
                    text = formatDecimal(value, fractionDigits, halfUp);
                } else {
                    text = formatTrimmed(value, fractionDigits, halfUp);
                }
                return new Pair(text, units[0]);
            }
            String noUnit = suffix;
            if (fixedDigits) {
                text = formatDecimal(original, fractionDigits, halfUp);
            } else {
                text = formatTrimmed(original, fractionDigits, halfUp);
            }
            return new Pair(text, noUnit);
        } catch (NumberFormatException numberFormatException) {
            return new Pair("", suffix);
        }
    }

    public static String abbreviate(double value, int fractionDigits, boolean halfUp) {
        Pair pair = abbreviateWithUnit(value, fractionDigits, halfUp, false);
        return (String) pair.first + (String) pair.second;
    }

    /**
     * Keeps fixed fraction digits, unlike abbreviate.
     */
    public static String abbreviateCompact(double value, int fractionDigits, boolean halfUp) {
        Pair pair = abbreviateWithUnit(value, fractionDigits, halfUp, true);
        return (String) pair.first + (String) pair.second;
    }

    /**
     * A null list, or one with fewer than three entries, is replaced by unitSuffixes because index
     * 2 is read. Example: 123,456,789 with 2 digits gives "1.23" with units[1].
     */
    private static Pair<String, String> abbreviateCustom(double value, int fractionDigits, boolean halfUp, String[] units, boolean fixedDigits) {
        String suffix = "";
        if (units == null || units.length <= 2) units = unitSuffixes;
        double original = value;
        try {
            String text;
            long trillion = 1000000L * 1000000L;
            value /= trillion;
            if (Math.abs(value) >= 1.0D) {
                if (fixedDigits) {
                    text = formatDecimal(value, fractionDigits, halfUp);
                } else {
                    text = formatTrimmed(value, fractionDigits, halfUp);
                }
                return new Pair(text, units[2]);
            }
            value = original / 100000000L;
            if (Math.abs(value) >= 1.0D) {
                if (fixedDigits) {
                    text = formatDecimal(value, fractionDigits, halfUp);
                } else {
                    text = formatTrimmed(value, fractionDigits, halfUp);
                }
                return new Pair(text, units[1]);
            }
            value = original / 10000L;
            if (Math.abs(value) >= 1.0D) {
                if (fixedDigits) {
                    text = formatDecimal(value, fractionDigits, halfUp);
                } else {
                    text = formatTrimmed(value, fractionDigits, halfUp);
                }
                return new Pair(text, units[0]);
            }
            String noUnit = suffix;
            if (fixedDigits) {
                text = formatDecimal(original, fractionDigits, halfUp);
            } else {
                text = formatTrimmed(original, fractionDigits, halfUp);
            }
            return new Pair(text, noUnit);
        } catch (NumberFormatException numberFormatException) {
            return new Pair("", suffix);
        }
    }

    public static String abbreviateWithUnits(double value, int fractionDigits, boolean halfUp, String[] units) {
        Pair pair = abbreviateCustom(value, fractionDigits, halfUp, units, false);
        return (String) pair.first + (String) pair.second;
    }

    public static String abbreviateWithUnitsCompact(double value, int fractionDigits, boolean halfUp, String[] units) {
        Pair pair = abbreviateCustom(value, fractionDigits, halfUp, units, true);
        return (String) pair.first + (String) pair.second;
    }

    /**
     * The fraction is scaled to a percent first: 0.0567 with 1 digit gives 5.7%.
     */
    public static String formatPercent(double value, int fractionDigits, boolean halfUp) {
        return formatDecimal(value * 100.0D, fractionDigits, halfUp) + "%";
    }

    /**
     * fixedDigits chooses formatDecimal over formatTrimmed, so 0.5 with 2 digits gives 50.00% in
     * the first case and 50% in the second.
     */
    public static String formatPercentTrimmed(double value, int fractionDigits, boolean halfUp, boolean fixedDigits) {
        double percent = value * 100.0D;
        return (fixedDigits ? formatDecimal(percent, fractionDigits, halfUp) : formatTrimmed(percent, fractionDigits, halfUp)) + "%";
    }

    public static String formatPercentDefault(double value, int fractionDigits) {
        return formatPercent(value, fractionDigits, true);
    }

    /**
     * Uses fixed fraction digits with the default units; for example, 25,000 with 1 digit gives
     * 2.5 followed by units[0].
     */
    public static String formatChineseUnits(double value, int fractionDigits, boolean halfUp) {
        return abbreviateWithUnitsCompact(value, fractionDigits, halfUp, unitSuffixes);
    }
}
