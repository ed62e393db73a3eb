/*
 * Static helpers for chart indicator panels. Two lookup tables map the same six indicator keys to
 * full-size or small ChartPanelType values. Most methods pass their arguments unchanged to
 * ChartMath, MarketUtils or MarketSyncManager and return that result. The only logic done here is
 * choosing a panel type from an int code and matching a string against two string resources. The
 * class holds no state besides the two tables, so its methods can be called in any order.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cyvivio.app.main.market.chart.widget.widget.ChartPanelType;
import com.cyvivio.app.main.market.quotation.MarketSyncManager;
import com.cyvivio.app.main.market.quotation.MarketUtils;
import net.valvarex.quote.chart.layer.CandleChartLayer;
import net.valvarex.toolkit.common.AppContext;

/**
 * 图表指标工具类
 */
public class ChartIndicatorUtils {

    /**
     * Keys match those of indicators, but each maps to its _SMALL variant, so the table chosen
     * decides panel size for the same key: "MACD" gives MACD_SMALL here and MACD there. The tables
     * are filled once in the static block, and any other key returns null.
     */
    public static final HashMap<String, ChartPanelType> smallIndicators  = new HashMap(10);
    public static final HashMap<String, ChartPanelType> indicators  = new HashMap(10);
    static {
        ChartIndicatorUtils.smallIndicators.put("VOL", ChartPanelType.VOL_SMALL);
        ChartIndicatorUtils.smallIndicators.put("MACD", ChartPanelType.MACD_SMALL);
        ChartIndicatorUtils.smallIndicators.put("KDJ", ChartPanelType.KDJ_SMALL);
        ChartIndicatorUtils.smallIndicators.put("RSI", ChartPanelType.RSI_SMALL);
        ChartIndicatorUtils.smallIndicators.put("TREND", ChartPanelType.TREND_SMALL);
        ChartIndicatorUtils.smallIndicators.put("OTHERS", ChartPanelType.OTHERS_SMALL);
        ChartIndicatorUtils.indicators.put("VOL", ChartPanelType.VOL);
        ChartIndicatorUtils.indicators.put("MACD", ChartPanelType.MACD);
        ChartIndicatorUtils.indicators.put("KDJ", ChartPanelType.KDJ);
        ChartIndicatorUtils.indicators.put("RSI", ChartPanelType.RSI);
        ChartIndicatorUtils.indicators.put("TREND", ChartPanelType.TREND);
        ChartIndicatorUtils.indicators.put("OTHERS", ChartPanelType.OTHERS);
    }


    public static float interpolateValue(float min, float max, int index, int size) {
        return ChartMath.upperBoundPadded(min, max, index, size);
    }


    public static float scaleValue(float min, float max, int index, int size) {
        return ChartMath.lowerBoundPadded(min, max, index, size);
    }


    public static int toDisplayValue(int value) {
        // Uses ViewUtils2.getApp() as the Context, so callers need no Context of their own, unlike
        // dimenToPx.
        return ChartMath.dimenPxFrom(ViewUtils2.getApp(), value);
    }


    public static double[] toDoubleArray(List<CandleChartLayer.Candle> values) {
        return ChartMath.priceRange(values);
    }


    public static String joinValues(List<? extends CandleChartLayer.Candle> candles, String separator) {
        return ChartMath.lastValue(candles, separator);
    }


    public static double maxOf(double a, double b) {
        return ChartMath.percentDiff(a, b);
    }


    public static double minOf(double a, double b) {
        return ChartMath.ratioDiff(a, b);
    }


    public static int dimenToPx(Context context, int resId) {
        return ChartMath.spToPx(context, resId);
    }


    public static String getDisplayName(String indicator) {
        return MarketUtils.getDisplayName(indicator);
    }


    public static ChartPanelType indicatorFromType(int type) {
        // Only code 1 selects the full OTHERS panel; any other value, such as 0, 2 or -1, falls
        // through to OTHERS_SMALL.
        return type == 1 ? ChartPanelType.OTHERS :
                ChartPanelType.OTHERS_SMALL;
    }


    public static int getDisplayColor(int colorRes) {
        return ChartMath.dimenFloatFrom(AppContext.getInstance().getContext(), colorRes);
    }


    public static String getDefaultText() {
        return ChartMath.currentTimestamp();
    }


    public static String getCurrentAccount() {
        // Returns what MarketSyncManager reports from getServerTime(); nothing is computed here.
        return MarketSyncManager.getInstance().getServerTime();
    }


    public static String getLocalizedString(int resId) {
        return ChartMath.getStringRes(ViewUtils2.getApp(), resId);
    }


    public static String getStringFromContext(Context context, int resId) {
        return ChartMath.getStringRes(context, resId);
    }


    public static Map<String, List<String>> buildStringMap(int count, String opt1, String opt2, String opt3) {
        return ChartMath.buildPercentScale(count, opt1, opt2, opt3);
    }


    public static int resolveMode(Context context, String modeString) {
        // Returns 1 when modeString equals the chart_period_limit_in string, 2 when it equals
        // chart_period_limit_out, and 0 otherwise. The resource strings are the receivers of
        // equals, so a null modeString yields 0. If both resources held the same text, the first
        // check wins and 1 is returned.
        Resources res = context.getResources();

        // 比较字符串资源
        String mode1 = res.getString(R.string.chart_period_limit_in);
        String mode2 = res.getString(R.string.chart_period_limit_out);

        if (mode1.equals(modeString)) {
            return 1;
        } else if (mode2.equals(modeString)) {
            return 2;
        } else {
            return 0;
        }
    }


    public static List<String> collectLabels(
            List<? extends CandleChartLayer.Candle> candles,
            int startIndex, int endIndex, int gap, int count) {
        return ChartMath.buildValueScale(candles, startIndex, endIndex, gap, count);
    }


    public static String getNameForType(int typeCode) {
        return ChartMath.stringOf(typeCode);
    }
}
