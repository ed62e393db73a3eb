package unnamed;

import android.content.Context;

import com.cyvivio.app.main.market.chart.widget.widget.ChartPanelType;

import java.util.HashMap;

/**
 * Helpers of the stock chart pages (AbstractChartFragment): sizes, theme colours and texts read
 * with the application context when no page context is given, the current time of a K-line
 * request, and the sub-chart panel types by indicator name.
 */
public final class ChartUtils {

    /**
     * Sub-chart panel of each indicator name in portrait, with "OTHERS" for any other indicator.
     * AbstractChartFragment uses this map itself as its default, so a name written into a type on
     * a fallback is seen by every user of the map.
     */
    public static final HashMap<String, ChartPanelType> DEFAULT_SUB_CHART_TYPES = new HashMap<>();

    static {
        for (ChartPanelType type : new ChartPanelType[]{ChartPanelType.KDJ_SMALL, ChartPanelType.VOL_SMALL,
                ChartPanelType.RSI_SMALL, ChartPanelType.MACD_SMALL, ChartPanelType.TREND_SMALL}) {
            DEFAULT_SUB_CHART_TYPES.put(type.getIndicatorName(), type);
        }
        DEFAULT_SUB_CHART_TYPES.put("OTHERS", ChartPanelType.OTHERS_SMALL);
    }

    private ChartUtils() {
    }

    /** dp to pixels with the application's display metrics. */
    public static int dpToPx(int dp) {
        return ViewUtils.dpToPx((float) dp);
    }

    /**
     * The panel of an indicator without an entry of its own: the small one in portrait (0), the big
     * one in landscape (1).
     */
    public static ChartPanelType getDefaultSubChartType(int landscape) {
        return landscape == 1 ? ChartPanelType.OTHERS : ChartPanelType.OTHERS_SMALL;
    }

    /** A colour from a theme attribute of context (the application when context is null). */
    public static int getThemeColor(Context context, int attr) {
        return ViewUtils.getAttrColor(context != null ? context : ViewUtils2.getApp(), attr);
    }

    /** A string resource read with the application context. */
    public static String getString(int resId) {
        return getString(null, resId);
    }

    /** A string resource of context (the application when context is null). */
    public static String getString(Context context, int resId) {
        return ViewUtils.getString(context != null ? context : ViewUtils2.getApp(), resId);
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss", the form of a K-line request's begin and end time (as
     * StockBigChartManager's default begin time).
     */
    public static String getCurrentDate() {
        return ChartMath.currentTimestamp();
    }
}
