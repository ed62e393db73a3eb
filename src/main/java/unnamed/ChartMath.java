/*
 * Static helpers for a candle chart: padding a price range, turning candle highs and lows into
 * evenly spaced value-axis labels and percent scales, and converting resource ids, dp and sp into
 * pixels through ViewUtils and the application context. The value-scale path runs buildValueScale,
 * then buildAxisLabels for the window's high and low labels, then the padded bounds, then
 * buildScaleMap, whose labels sit under the "leftscale" key; buildPercentScale fills both
 * "leftscale" and "rightscale". The static upRatio and downRatio fields are shared by every
 * caller, so changing them shifts every padded bound.
 */
package unnamed;

import android.content.Context;
import android.text.Spanned;
import android.util.SparseArray;

import net.valvarex.quote.chart.layer.CandleChartLayer;
import net.valvarex.toolkit.common.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChartMath {

    /**
     * Fraction of the gap between the two inputs that upperBoundPadded adds above and
     * lowerBoundPadded (with downRatio) subtracts below; both are public, mutable and global.
     */
    public static float upRatio = 0.05f;
    public static float downRatio = 0.05f;

    /**
     * Adds upRatio of the distance between the two values to f1, e.g. f1=110, f2=100 gives 110 +
     * 0.05*10 = 110.5; j, and baseUnit in the overload, do not affect the result.
     */
    public static float upperBoundPadded(float f1, float f2, int j) {
        return f1 + upRatio * Math.abs(f1 - f2);
    }

    public static float upperBoundPadded(float f1, float f2, int j, int baseUnit) {
        return f1 + upRatio * Math.abs(f1 - f2);
    }

    /**
     * Mirrors upperBoundPadded downward from f2: f1=110, f2=100 gives 100 - 0.05*10 = 99.5.
     */
    public static float lowerBoundPadded(float f1, float f2, int j) {
        return f2 - downRatio * Math.abs(f1 - f2);
    }

    public static float lowerBoundPadded(float f1, float f2, int j, int baseUnit) {
        return f2 - downRatio * Math.abs(f1 - f2);
    }

    /**
     * Expects three space-separated decimal components, e.g. "255 128 0" gives "#FF8000"; any
     * parse or index failure is logged and the empty string is returned.
     */
    public static String hexColorFromRgb(String value) {
        String string = "";
        try {
            String values[] = value.split(" ");

            int r = Integer.parseInt(values[0]);
            int g = Integer.parseInt(values[1]);
            int b = Integer.parseInt(values[2]);

            string = String.format("#%02X%02X%02X", r, g, b);
        } catch (Exception e) {
            PrintUtils.debugLog.verbose(e.getMessage());
        }
        return string;
    }

    /**
     * A dimension in pixels: a dimension resource id, or else a value in dp (dimenPx(3) is 3dp).
     */
    public static int dimenPx(int resId) {
        return dimenPxFrom(AppContext.getInstance().getContext(), resId);
    }

    public static int dimenPxFrom(Context context, int resId) {
        // Android resource ids carry a non-zero top byte, so any value below 2^24 falls through to
        // the dp conversion instead.
        return (resId >>> 24) != 0 ? ViewUtils.dimenToPixel(context, resId) : ViewUtils.dpToPx(context, resId);
    }

    public static Spanned htmlText(String raw) {
        return ViewUtils.fromHtml(raw);
    }

    public static double[] priceRange(List<CandleChartLayer.Candle> candles) {
        // A slot stays NaN when no candle was scanned, for example for a null or empty list.
        double[] result = {Double.NaN, Double.NaN};

        if (candles != null) {
            double maxValue = Double.MIN_VALUE;
            double minValue = Double.MAX_VALUE;
            int i = 0;

            // Only the first 52 candles in list order are scanned; later ones do not affect the
            // range.
            int screenCount = 52;
            for (CandleChartLayer.Candle candle : candles) {
                if (i >= screenCount) {
                    break;
                }
                i++;
                double highPrice = candle.getHigh();
                double lowPrice = candle.getLow();
                maxValue = Math.max(highPrice, maxValue);
                minValue = Math.min(lowPrice, minValue);
            }

            if (maxValue != Double.MIN_VALUE) {
                result[0] = maxValue;
            }
            if (minValue != Double.MAX_VALUE) {
                result[1] = minValue;
            }
        }
        return result;
    }

    /**
     * Formats the date of the last candle with dataFormat; a null or empty list, or a formatting
     * exception, gives "".
     */
    public static String lastValue(List<? extends CandleChartLayer.Candle> candles, String dataFormat) {
        try {
            if (candles != null && candles.size() > 0) {
                CandleChartLayer.Candle candle = candles.get(candles.size() - 1);
                return candle.formatDate(dataFormat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static double ratioDiff(double newValue, double oldValue) {
        return NumberFormatter.difference(newValue, oldValue);
    }

    public static double percentDiff(double newValue, double oldRatio) {
        return NumberFormatter.relativeChange(newValue, oldRatio);
    }

    public static int textSizeSp(int sp) {
        // Converts an sp count to pixels with the application context's display metrics; the cast
        // truncates any fraction.
        return (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, sp,
                AppContext.getInstance().getContext().getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, int spResId) {
        return (int) ViewUtils.spToPixel(context, spResId);
    }

    public static int dimenFloat(int resId) {
        return (int) ViewUtils.dimenToFloat(AppContext.getInstance().getContext(), resId);
    }

    public static int dimenFloatFrom(Context context, int resId) {
        return (int) ViewUtils.dimenToFloat(context, resId);
    }

    /**
     * Returns [highest high, lowest low] as formatted strings over candles[start, start+count),
     * clipped to the list end; an empty list comes back when start is at or past the size.
     */
    public static List<String> buildAxisLabels(List<? extends CandleChartLayer.Candle> candles, int start, int count, int digits) {
        if (candles != null && candles.size() > start) {
            List<? extends CandleChartLayer.Candle> newCandles = candles.subList(start,
                    Math.min(candles.size(), start + count));

            float maxValue = 0;
            float minValue = 0;
            for (int i = 0; i < newCandles.size(); i++) {
                CandleChartLayer.Candle candle = newCandles.get(i);

                float highPrice = candle.getHigh();
                float lowPrice = candle.getLow();

                // The first candle seeds both extremes; after that a low replaces the minimum only
                // when it is positive, so zero or negative lows are ignored.
                if (i == 0) {
                    maxValue = highPrice;
                    minValue = lowPrice;
                } else {
                    maxValue = Math.max(highPrice, maxValue);
                    if (lowPrice < minValue && lowPrice > 0) {
                        minValue = lowPrice;
                    }
                }
            }

            List<String> list = new ArrayList<>(2);
            list.add(NumberFormats.formatDecimal(maxValue, digits, true));
            list.add(NumberFormats.formatDecimal(minValue, digits, true));
            return list;
        } else {
            return new ArrayList<>(0);
        }
    }

    /**
     * Splits the padded span into count labels from the top down; count must be at least 2,
     * because count - 1 divides the span and a count of 1 yields a non-finite step.
     */
    public static Map<String, List<String>> buildScaleMap(int count, String minStr,
                                                                          String maxStr) {
        float min = NumberFormats.parseFloat(minStr);
        float max = NumberFormats.parseFloat(maxStr);

        // highPrice pads the first parsed value by upRatio of its gap to the second, and lowPrice
        // then pads the second value downward by downRatio of its gap to highPrice.
        float highPrice = upperBoundPadded(min, max, count);
        float lowPrice = lowerBoundPadded(highPrice, max, count);

        // Negative lower bounds are clamped to zero.
        if (lowPrice < 0.0) {
            lowPrice = 0.0f;
        }

        // Example: highPrice 110, lowPrice 100, count 3 gives step 5 and labels "110.0", "105.0",
        // "100.0".
        float step = (highPrice - lowPrice) / (count - 1);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            values.add(highPrice - i * step + "");
        }

        Map<String, List<String>> result = new HashMap<>();
        result.put("leftscale", values);
        result.put("rightscale", new ArrayList<String>(0));
        return result;
    }

    /**
     * Builds the scale twice, feeding the first pass's top and bottom labels back in as the bounds
     * of the second; the null fallbacks use compact-formatted min and max.
     */
    public static List<String> buildLeftScale(int count, float min, float max) {
        List<String> list1 = buildScaleMap(count, String.valueOf(min), String.valueOf(max)).get("leftscale");
        return buildScaleMap(count, list1 == null ? NumberFormatter.formatCompact(min, 3) : list1.get(0), list1 == null ? NumberFormatter.formatCompact(max, 3) : list1.get(list1.size() - 1))
                .get("leftscale");
    }

    public static String currentTimestamp() {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        // Current local time as yyyy-MM-dd HH:mm:ss; the fixed locale keeps the formatter's
        // symbols independent of the device setting.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * last is a count, not an end index: indices first to first+last-1 are scanned, skipping any
     * past the list end; returns [max, min], [-Double.MAX_VALUE, Double.MAX_VALUE] when no index
     * is in range, and [0, 0] if anything in the loop throws.
     */
    public static double[] minMaxOf(List<String> values, int first, int last) {
        double[] result = new double[2];
        try {
            int len = values.size();
            double max = -Double.MAX_VALUE;
            double min = Double.MAX_VALUE;
            for (int i = first; i < first + last; i++) {
                if (i < len) {
                    String text = values.get(i);
                    double d = NumberFormats.parseDouble(text);
                    max = Math.max(max, d);
                    min = Math.min(min, d);
                }
            }
            result[0] = max;
            result[1] = min;
        } catch (Exception e) {
            result[0] = 0d;
            result[1] = 0d;
        }
        return result;
    }

    public static String getStringRes(Context context, int resId) {
        return ViewUtils.getString(context, resId);
    }

    /**
     * Builds a scale symmetric about middleStr: whichever of max or min lies further from mid in
     * percent sets the half-span, which is forced negative so labels run from -span up to +span.
     */
    public static Map<String, List<String>> buildPercentScale(int count, String maxStr, String minStr, String middleStr) {
        float mid = NumberFormats.parseFloat(middleStr);
        float max = Float.parseFloat(maxStr);
        float min = Float.parseFloat(minStr);
        float diffMax = (max - mid) / mid * 100f;
        float diffMin = (min - mid) / mid * 100f;
        float rangeValue = Math.abs(diffMax) > Math.abs(diffMin) ? diffMax : diffMin;

        // A NaN deviation (for instance 0/0) and the all-zero case both reset the half-span to 0,
        // which the next step turns into a default of 2 percent.
        if (Float.isNaN(rangeValue)) {
            rangeValue = 0;
        }

        if ((max == 0 && min == 0)) {
            rangeValue = 0;
        }

        List<String> leftraly = new ArrayList<>();
        List<String> rightraly = new ArrayList<>();

        if (rangeValue == 0) {
            rangeValue += 2;
        }

        if (rangeValue > 0) {
            rangeValue = rangeValue * -1;
        }
        for (int i = 0; i < count; i++) {
            // Example: max 110, min 95, mid 100, count 5 gives span -10, right labels -10, -5, 0,
            // 5, 10 and left prices 90, 95, 100, 105, 110.
            String minField = rangeValue - (rangeValue * 2 / (count - 1)) * i + "";
            float minDouble = Float.parseFloat(minField);
            String leftValue = minDouble * mid / 100 + mid + "";
            leftraly.add(leftValue);
            rightraly.add(minField);
        }
        Map<String, List<String>> result = new HashMap<>();
        result.put("leftscale", leftraly);
        result.put("rightscale", rightraly);
        return result;
    }

    /**
     * Pads the candle window's high and low labels and splits them into size labels; returns an
     * empty list when no candle exists at start.
     */
    public static List<String> buildValueScale(List<? extends CandleChartLayer.Candle> candles, int start, int count, int size, int digits) {
        if (candles == null || candles.size() <= start) {
            return new ArrayList<>(0);
        }
        List<String> hl = buildAxisLabels(candles, start, count, digits);

        if (hl.size() == 2) {
            // hl holds the high label at index 0 and the low label at index 1, as buildAxisLabels
            // returns them.
            String min = hl.get(0);
            String max = hl.get(1);
            float minValue = NumberFormats.parseFloat(min);
            float maxValue = NumberFormats.parseFloat(max);

            float highPrice = upperBoundPadded(minValue, maxValue, size);
            float lowPrice = lowerBoundPadded(highPrice, maxValue, size);
            // When padding leaves a flat positive range, the lower bound drops to 0 so the scale
            // still has a span.
            if( highPrice == lowPrice && (highPrice > 0)){
                lowPrice = 0;
            }

            return buildScaleMap(size, highPrice + "", lowPrice + "")
                    .get("leftscale");
        } else {
            return new ArrayList<>(0);
        }
    }

    /**
     * Copies only the keys, in the SparseArray's ascending key order; null gives an empty array.
     */
    public static int[] toIntArray(SparseArray<?> array) {
        if (array == null) return new int[0];
        int[] result = new int[array.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.keyAt(i);
        }
        return result;
    }

    public static int getColorValue(int resId) {
        return ViewUtils.getColorValue(AppContext.getInstance().getContext(), resId);
    }

    /** A colour as "#RRGGBB", for html text. */
    public static String colorText(int color) {
        // Masks off the alpha byte, e.g. 0xFF336699 gives "#336699".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static String stringOf(int resId) {
        return ViewUtils.getStringValue(resId);
    }

}
