/*
 * Static helpers that resolve resources against the application context held by AppContextHolder
 * and choose quote colors by sign and a stored color setting. getChangeColor resolves the up,
 * down, flat and optional fallback attributes, then uses isInvalidNumber and isRedUp to pick one;
 * getChangeColorFromArray applies the same rules to a caller's array. Other helpers format numeric
 * strings, map market codes to icons, color a label apart from its value, list SparseArray keys
 * and show an update notice as a toast.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.AttrRes;

import com.cyvivio.app.base.AppContextHolder;

public class ViewUtils2 {
    public static int dpToPx(int dp) {
        return ViewUtils.dp2px(getApp(), dp);
    }

    /**
     * Values from 10000 upward go through formatChineseUnits and smaller ones through
     * formatDecimal, both with dec decimals; "12345" takes the unit path and "9999.5" the decimal
     * path.
     */
    public static String formatVolume(int dec, String value) {
        double volume = NumberFormats.parseDouble(value);
        if (volume >= 10000) {
            return NumberFormats.formatChineseUnits(volume, dec, true);
        }
        return NumberFormats.formatDecimal(volume, dec, true);
    }

    public static String formatAmount(int dec, String value) {
        double amount = NumberFormats.parseDouble(value);
        // Same pattern as formatVolume, but the threshold is 1000 and large values go through
        // abbreviate.
        if (amount >= 1000) {
            return NumberFormats.abbreviate(amount, dec, true);
        }
        return NumberFormats.formatDecimal(amount, dec, true);
    }

    /**
     * 获取app
     */
    public static Application getApp() {
        // The cast throws ClassCastException if the held context is not an Application.
        return (Application) AppContextHolder.getInstance().getContext();
    }

    /**
     * 根据颜色的 resourceid 获取颜色
     */
    public static int getColor(int id) {
        return ViewUtils.getColor(getApp(), id);
    }

    /**
     * 获取涨跌幅颜色（网络数据，中间值为0）
     * stock_color_setting 0 红涨绿跌；1 绿涨红跌。默认0
     */
    public static int getPriceColor(Context context, double value) {
        // Passing -1 makes invalid values use the flat color.
        return getChangeColor(context, value, -1);
    }

    /**
     * 根据给定的资源ID，返回一个判断数据正负的颜色。
     *
     * @param context   上下文，通过此对象解析颜色资源。
     * @param value     要进行判断的数值。
     * @param noZeroRes 数值无效时代替默认颜色的属性ID，-1 表示使用默认颜色。
     * @return 根据数值正负及红涨绿跌配置返回的颜色值。
     */
    public static int getChangeColor(Context context, double value, @AttrRes int noZeroRes) {
        // All four attributes are resolved in one call, including -1 when no fallback is given;
        // colors[3] is only read when noZeroRes is not -1.
        final int[] colors = resolveThemeAttrs(context, new int[]{
                com.cyvivio.app.R.attr.quote_up_color, com.cyvivio.app.R.attr.quote_down_color, com.cyvivio.app.R.attr.quote_flat_color, noZeroRes});

        int upRes = colors[0];
        int downRes = colors[1];

        int zeroRes = colors[2];
        int nonZeroRes = noZeroRes == -1 ? zeroRes : colors[3];

        // Invalid values are checked first. With red-up, positive values get upRes and others
        // downRes; otherwise the mapping flips, so with setting 1 a value of 1.5 gets downRes and
        // -1.5 gets upRes.
        boolean isRedUp = isRedUp();
        if (isRedUp) {
            if (isInvalidNumber(value)) {
                return nonZeroRes;
            } else if (DecimalUtils.isPositive(value)) {
                return upRes;
            } else {
                return downRes;
            }
        } else {
            if (isInvalidNumber(value)) {
                return nonZeroRes;
            } else if (!DecimalUtils.isPositive(value)) {
                return upRes;
            } else {
                return downRes;
            }
        }
    }

    /**
     * The array must hold at least three entries in up, down, flat order, and invalid values take
     * colors[2].
     */
    public static int getChangeColorFromArray(Context context, double value, int[] colors) {
        int upRes = colors[0];
        int downRes = colors[1];

        int zeroRes = colors[2];

        boolean isRedUp = isRedUp();
        if (isRedUp) {
            if (isInvalidNumber(value)) {
                return zeroRes;
            } else if (DecimalUtils.isPositive(value)) {
                return upRes;
            } else {
                return downRes;
            }
        } else {
            if (isInvalidNumber(value)) {
                return zeroRes;
            } else if (!DecimalUtils.isPositive(value)) {
                return upRes;
            } else {
                return downRes;
            }
        }
    }

    public static int resolveThemeColor(Context context, @AttrRes int resId) {
        return ViewUtils.getThemeColor(context, resId);
    }

    public static int[] resolveThemeAttrs(Context context, @AttrRes int[] attrs) {
        return ViewUtils.getThemeColors(context, attrs);
    }

    /**
     * 获取像素
     */
    public static int getPixelSize(int resourceId) {
        return getPixelSize(getApp(), resourceId);
    }

    /**
     * 获取像素
     */
    public static int getPixelSize(Context context, int resourceId) {
        return (int) ViewUtils.getDimension(context, resourceId);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        return ViewUtils.getDisplayMetrics(getApp()).heightPixels;
    }

    public static int getMarketIconRes(String marketType) {
        //港股 HK ,美股 US,上证SH,深证SZ ,策略分析CAS,
        if ("HK".equals(marketType)) {
            return R.mipmap.ic_market_hk;
        } else if ("US".equals(marketType)) {
            return R.mipmap.ic_market_us;
        } else if ("SH".equals(marketType)) {
            return R.mipmap.ic_market_sh;
        } else if ("SZ".equals(marketType)) {
            return R.mipmap.ic_market_sz;
        } else if ("CAS".equals(marketType)) {
            return R.mipmap.ic_market_cas;
        } else {
            return 0;
        }
    }

    /**
     * 根据资源文件来获取对应的字符串
     */
    public static String getString(int id) {
        return ViewUtils.getString(getApp(), id);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        return ViewUtils.getDisplayMetrics(getApp()).widthPixels;
    }

    /**
     * 是否为非法数字
     */
    public static boolean isInvalidNumber(double d) {
        // Only exact zero counts as zero, so a tiny nonzero value is valid; the exact value
        // -999999.99 is also treated as invalid.
        return Double.isNaN(d) || d == 0 || d == -999999.99;
    }

    /**
     * 获取当前涨跌幅颜色设置，是否为红涨绿跌。
     *
     * @return true 红涨绿跌；false 绿涨红跌。
     */
    public static boolean isRedUp() {
        // Reads "stock_color_setting" from "sp_data" with default 0, so an unset preference means
        // red-up.
        return ChartSettings.getInt(getApp(), "sp_data", "stock_color_setting", 0) == 0;
    }

    /**
     * A null array gives an empty result; keys come out in the SparseArray's index order, which is
     * ascending key order.
     */
    public static int[] keysOf(SparseArray sparseArray) {
        if (sparseArray == null) {
            return new int[0];
        }

        final int N = sparseArray.size();
        final int[] arr = new int[N];
        for (int i = 0; i < N; i++) {
            arr[i] = sparseArray.keyAt(i);
        }
        return arr;
    }

    /**
     * Each view goes through colorizeText, which leaves null views and texts shorter than four
     * characters unchanged.
     */
    public static void colorizePair(TextView remainTv, TextView destTv) {
        String green = ViewUtils.toColorString(getColor(R.color.quote_red));
        String red = ViewUtils.toColorString(getColor(R.color.quote_green));

        // The pair gets opposite schemes: 0x7f0600fb (red) colours the first view's label (红涨) and
        // the second view's value (红跌), 0x7f0600fa (green) the others.
        colorizeText(remainTv, green, red);
        colorizeText(destTv, red, green);
    }

    /**
     * The first two characters are the label and the rest is the value, so "买价12.5" becomes "买价"
     * in the first color and "12.5" in the second; the rebuilt HTML replaces any spans the text
     * had.
     */
    public static void colorizeText(TextView mView, String green, String red) {
        if (mView != null) {
            String text = mView.getText().toString();
            if (text.length() < 4) {
                return;
            }
            // 修改买卖价标签字体颜色
            String bid = text.substring(0, 2);
            String bidPrice = text.substring(2);
            mView.setText(ViewUtils.fromHtml("<font color=" + green + ">" + bid + "</font><font color=" + red + ">" + bidPrice + "</font>"));
        }
    }

    /**
     * Tells the user that a newer version is out. The caller holds only the application context,
     * which cannot show a dialog, so the notice is a long toast with the version and its notes.
     */
    public static void showUpdatePopup(Context context, com.cyvivio.app.main.user.bean.CheckVersionBean bean) {
        // The remark is added on a new line only when it is non-null and non-empty; otherwise the
        // toast shows just the upgrade text and version.
        String text = context.getString(R.string.dialog_app_upgrade) + " V" + bean.getVersionChecking();
        String remark = bean.getRemark();
        if (remark != null && !remark.isEmpty()) {
            text = text + "\n" + remark;
        }
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_LONG).show();
    }
}
