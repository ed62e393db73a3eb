/*
 * Static helpers that turn doubles into display strings and compute changes, ratios and price
 * bounds. NaN is treated as missing data: the format methods return "--", and most arithmetic
 * helpers return NaN. Formatting is delegated to NumberFormats, with decimal places capped through
 * clampDecimals in several paths. The arithmetic helpers differ in how they handle zero or
 * non-positive inputs, as noted on each.
 */
package unnamed;

import android.text.TextUtils;

public class NumberFormatter {
    public static String formatDefault(double value, int precision, boolean compact, String[] units) {
        return formatScaled(value, precision, compact, units, false);
    }

    /**
     * Decimals are chosen from the value's size. With compact set, values below 1000 get 0 and
     * larger ones 2; without it, the cut is 10000. Example: 1500 shows 2 decimals when compact and
     * 0 otherwise. Negative values are always below the cut and get 0. compactMode picks the
     * compact NumberFormats variant, and units are passed only when compact is false.
     */
    public static String formatScaled(double value, int precision, boolean compact, String[] units, boolean compactMode) {
        if (Double.isNaN(value)) {
            return "--";
        }
        int effectivePrecision;
        if (compact) {
            effectivePrecision = value < 1000.0 ? 0 : 2;
        } else {
            effectivePrecision = value < 10000.0 ? 0 : 2;
        }
        if (compact) {
            return compactMode ? NumberFormats.abbreviateCompact(value, effectivePrecision, true) : NumberFormats.abbreviate(value, effectivePrecision, true);
        }
        return compactMode ? NumberFormats.abbreviateWithUnitsCompact(value, effectivePrecision, true, units) : NumberFormats.abbreviateWithUnits(value, effectivePrecision, true, units);
    }

    public static String formatTwoDecimals(double value, boolean compact, String[] units) {
        return formatDefault(value, 2, compact, units);
    }

    /**
     * Divides by the sum of both values rather than by previous. Example: 120 and 80 give 40 / 200
     * * 100 = 20. The result is NaN whenever the sum is zero, including when both inputs are zero.
     */
    public static double percentChange(double current, double previous) {
        if (Double.isNaN(current) || Double.isNaN(previous)) {
            return Double.NaN;
        }
        if (current == 0.0 && previous == 0.0) {
            return Double.NaN;
        }
        double mid = current + previous;
        if (mid == 0.0) {
            return Double.NaN;
        }
        return (current - previous) / mid * 100.0;
    }

    public static String formatQuantity(double value, int places) {
        if (Double.isNaN(value)) {
            return "--";
        }
        return NumberFormats.signedFormat(value, places);
    }

    /**
     * NaN counts as zero here.
     */
    public static boolean isZero(double value) {
        return Double.isNaN(value) || value == 0.0;
    }

    /**
     * Keeps decimal places in 0..2, so 5 becomes 2 and -1 becomes 0.
     */
    private static int clampDecimals(int places) {
        if (places > 2) return 2;
        if (places < 0) return 0;
        return places;
    }

    public static String formatDecimals(double value, int decimals, boolean compact, String[] units) {
        return formatDecimalsOption(value, decimals, compact, units, false);
    }

    public static String formatDecimalsOption(double value, int decimals, boolean compact, String[] units, boolean compactMode) {
        if (Double.isNaN(value)) {
            return "--";
        }
        // Only the upper bound of 2 is applied here; negative values pass through to
        // NumberFormats.
        if (decimals > 2) decimals = 2;
        if (compact) {
            return compactMode ? NumberFormats.abbreviateCompact(value, decimals, true) : NumberFormats.abbreviate(value, decimals, true);
        }
        return compactMode ? NumberFormats.abbreviateWithUnitsCompact(value, decimals, true, units) : NumberFormats.abbreviateWithUnits(value, decimals, true, units);
    }

    /**
     * Non-positive inputs yield 0 rather than a ratio. Example: 12, 10 and 10 give 0.2.
     */
    public static double ratioDelta(double value, double reference, double divisor) {
        if (Double.isNaN(value) || Double.isNaN(reference) || Double.isNaN(divisor)) {
            return Double.NaN;
        }
        if (value <= 0.0 || reference <= 0.0 || divisor <= 0.0) {
            return 0.0;
        }
        return (value - reference) / divisor;
    }

    public static String formatRatio(double value, double reference, double divisor, int decimals) {
        double ratio = ratioDelta(value, reference, divisor);
        if (Double.isNaN(ratio)) {
            return "--";
        }
        return NumberFormats.formatPercent(ratio, clampDecimals(decimals), true);
    }

    public static double difference(double a, double b) {
        return differenceOr(a, b, 0.0);
    }

    /**
     * Returns fallback when either value is zero or negative, so differenceOr(5, 0, -1) gives -1.
     */
    public static double differenceOr(double a, double b, double fallback) {
        if (Double.isNaN(a) || Double.isNaN(b)) {
            return Double.NaN;
        }
        if (a <= 0.0 || b <= 0.0) {
            return fallback;
        }
        return a - b;
    }

    public static double relativeChange(double a, double b) {
        return relativeChangeOr(a, b, 0.0);
    }

    /**
     * Change relative to b, so 110 and 100 give 0.1. Non-positive inputs return fallback, so the
     * division never sees a zero b.
     */
    public static double relativeChangeOr(double a, double b, double fallback) {
        if (Double.isNaN(a) || Double.isNaN(b)) {
            return Double.NaN;
        }
        if (a <= 0.0 || b <= 0.0) {
            return fallback;
        }
        return (a - b) / b;
    }

    public static double multiply(double a, double b) {
        if (Double.isNaN(a) || Double.isNaN(b)) {
            return Double.NaN;
        }
        return a * b;
    }

    /**
     * Returns {high, low} as multiples of baseValue, chosen by name prefix. "*ST", "ST", "*st" or
     * "st" give 1.05 and 0.95. Names starting with "N" give 1 + growth (0.44 when growth is NaN)
     * and 0.64. Everything else, including null or empty names, gives 1.1 and 0.9. Example: base
     * 10 with an "N" name and NaN growth gives 14.4 and 6.4.
     */
    public static double[] estimateBounds(String name, double baseValue, double growth) {
        double upMultiplier;
        double downMultiplier;
        if (!TextUtils.isEmpty(name) && (name.startsWith("*ST") || name.startsWith("ST") || name.startsWith("*st") || name.startsWith("st"))) {
            upMultiplier = 1.05;
            downMultiplier = 0.95;
        } else if (!TextUtils.isEmpty(name) && name.startsWith("N")) {
            double g = Double.isNaN(growth) ? 0.44 : growth;
            upMultiplier = g + 1.0;
            downMultiplier = 0.64;
        } else {
            upMultiplier = 1.1;
            downMultiplier = 0.9;
        }
        double high = upMultiplier * baseValue;
        double low = downMultiplier * baseValue;
        return new double[]{high, low};
    }

    /**
     * No zero check: a base of 0 yields an infinity, or NaN when value is also 0.
     */
    public static double relativeDifference(double value, double base) {
        if (Double.isNaN(value) || Double.isNaN(base)) {
            return Double.NaN;
        }
        return (value - base) / base;
    }

    public static String formatPercent(double value, int decimals) {
        return formatPercentString(value, decimals);
    }

    /**
     * Example: index 3 and key "price" give "price|3".
     */
    public static String keyWithIndex(int index, String key) {
        return key + "|" + index;
    }

    public static double percentageDelta(double value, double base) {
        if (Double.isNaN(value) || Double.isNaN(base)) {
            return Double.NaN;
        }
        return (value - base) / base;
    }

    public static double product(double a, double b) {
        if (Double.isNaN(a) || Double.isNaN(b)) {
            return Double.NaN;
        }
        return a * b;
    }

    /**
     * Same unguarded formula as relativeDifference, so a zero denominator gives an infinity or
     * NaN.
     */
    public static double rateChange(double numerator, double denominator) {
        if (Double.isNaN(numerator) || Double.isNaN(denominator)) {
            return Double.NaN;
        }
        return (numerator - denominator) / denominator;
    }

    /**
     * Returns 0 for a zero denominator or a non-positive numerator. A negative denominator with a
     * positive numerator still divides, so 6 and -3 give -2.
     */
    public static double safeDivide(double numerator, double denominator) {
        if (Double.isNaN(numerator) || Double.isNaN(denominator)) {
            return Double.NaN;
        }
        if (denominator == 0.0 || numerator <= 0.0) {
            return 0.0;
        }
        return numerator / denominator;
    }

    /**
     * This method and the next two clamp places to 0..2; they differ only in which NumberFormats
     * method formats the value.
     */
    public static String formatRounded(double value, int places) {
        if (Double.isNaN(value)) {
            return "--";
        }
        return NumberFormats.formatPercent(value, clampDecimals(places), true);
    }

    public static String formatFixed(double value, int places) {
        if (Double.isNaN(value)) {
            return "--";
        }
        return NumberFormats.signedPercent(value, clampDecimals(places));
    }

    public static String formatFixedAlt(double value, int places) {
        if (Double.isNaN(value)) {
            return "--";
        }
        return NumberFormats.formatPercentDefault(value, clampDecimals(places));
    }

    /**
     * places is passed on unclamped.
     */
    public static String formatNoGrouping(double value, int places) {
        if (Double.isNaN(value)) {
            return "--";
        }
        return NumberFormats.formatPercentTrimmed(value, places, true, false);
    }

    public static String formatCompact(double value, int decimals) {
        return formatWithGrouping(value, decimals, true);
    }

    /**
     * grouping selects formatDecimal when true and formatTrimmed when false.
     */
    public static String formatWithGrouping(double value, int decimals, boolean grouping) {
        if (Double.isNaN(value)) {
            return "--";
        }
        return grouping ? NumberFormats.formatDecimal(value, decimals, true)
                : NumberFormats.formatTrimmed(value, decimals, true);
    }

    /**
     * Clamps decimals to 0..2, formats through formatCompact and appends a percent sign; NaN gives
     * "--" without the sign.
     */
    public static String formatPercentString(double value, int decimals) {
        if (Double.isNaN(value)) {
            return "--";
        }
        return formatCompact(value, clampDecimals(decimals)) + "%";
    }

    /**
     * A count of 0 returns total unchanged instead of dividing.
     */
    public static double divideByCount(double total, long count) {
        if (count == 0L) {
            return total;
        }
        return total / count;
    }
}
