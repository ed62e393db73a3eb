/*
 * Static gate around the native index library. load loads the library named by FactorTypeCache and
 * records success in isLoadOk. computeTechIndex checks that flag and its inputs before delegating
 * to FxManager.channel, and destroyLibrary unloads the library and clears the flag. The lifecycle
 * methods are synchronized on the class, so load, reload, destroyLibrary and getApiVersion never
 * run at the same time.
 */
package com.fx.plusplus;

import android.text.TextUtils;

import unnamed.AppLogger;
import unnamed.FactorTypeCache;

public class TechIndexLibHelper {
    /**
     * 公式返回结果的绘制类型
     */
    public static final int EIDSDrawTitle = -1;
    public static final int EIDSDrawLine2 = 0;
    public static final int EIDSStickLineVol = 1;
    public static final int EIDSStickLine2 = 2;
    public static final int EIDSDrawPoint = 3;
    public static final int EIDSDrawLine4 = 4;
    public static final int EIDSDrawSingleDot = 5;
    public static final int EIDSThickStickLine = 6;
    public static final int EIDSDrawLine = 9;
    public static final int EIDSDrawPoint2 = 8;
    public static final int EIDSPolyLine = 10;
    public static final int EIDSStickLine = 11;
    public static final int EIDSDrawIcon = 12;
    public static final int EIDSDrawText = 13;
    public static final int EIDSDrawKline = 14;
    public static final int EIDSDrawNum = 15;
    public static final int EIDSNotDrawLine = 15;
    public static final int EIDSNotDrawTitle = 16;
    public static final int EIDSDrawTitleEx = 21;
    public static final int EIDSDrawBand = 20;

    private static final String TAG = "TechIndexLibHelper";
    public static final double INVALID_VALUE = 140737488355327.0;
    // 指标库是否已加载
    private static boolean isLoadOk;

    /**
     * 计算指标主方法
     */
    public static String computeTechIndex(String formula,
                                          String indexName,
                                          String indexData,
                                          KlineDataProvider klineProvider,
                                          IndexCallbackHandlerFactory callbackHandlerFactory,
                                          int marketId,
                                          String code) {
        // The checks run in this order, so an unloaded library is reported before empty inputs;
        // TextUtils.isEmpty treats null and empty strings alike.
        if (!isLoadOk) {
            throw new IllegalStateException(indexName + "：指标库未初始化！");
        }

        if (TextUtils.isEmpty(indexData)) {
            throw new NullPointerException(indexName + "：传入的指标数据是空！");
        }

        if (TextUtils.isEmpty(formula)) {
            throw new NullPointerException(indexName + "：传入的指标公式是空！");
        }
        AppLogger.Logger.d(TAG, "computeTechIndex() " + "thread=" + Thread.currentThread().getName() + ", thread_id=" + Thread.currentThread().getId());
        String result = FxManager.INSTANCE.channel(indexName, formula, indexData, marketId, code, klineProvider, callbackHandlerFactory);
        // A null or empty result becomes a NullPointerException carrying the data length, a
        // formula snippet, the k-line count, the code and the market ID.
        if (TextUtils.isEmpty(result)) {
            String dataStr;
            // The snippet is the first 70 characters only for formulas of 100 or more characters:
            // a 150-character formula yields its first 70, and a 60-character one yields "0".
            if (formula.length() >= 100) {
                dataStr = formula.substring(0, 70);
            } else {
                dataStr = "0";
            }
            throw new NullPointerException(indexName + "：计算指标结果为空，指标信息长度：" + indexData.length() + "， 指标数据: " + dataStr + "，"
                    + "指标库返回数据：" + result +
                    "，计算K线数据量：" + klineProvider.getKlineDataList().size() +
                    "，计算的商品代码：" + code +
                    "，市场ID：" + marketId);
        }
        return result;
    }

    public synchronized static void destroyLibrary() {
        try {
            // The flag is cleared only after Uninitlibrary returns; if it throws, the catch logs
            // and the flag stays true.
            if (isLoadOk) {
                FXInvoker.Uninitlibrary();
                isLoadOk = false;
            } else {
                AppLogger.errorLog.e(TAG,"指标库destroyLibrary！" + System.currentTimeMillis());
            }
        } catch (Exception e) {
            AppLogger.errorLog.e(TAG,"指标库destroyLibrary！" + System.currentTimeMillis());
        }
    }

    public synchronized static String getApiVersion() {
        try {
            // If the library is not loaded, or the native call throws, the fixed not-initialized
            // string is returned instead of a version.
            if (isLoadOk) {
                return FXInvoker.ApiVersion();
            }
        } catch (Exception e) {
        }
        return "指标库未初始化！";
    }

    public synchronized static boolean isLoadOk() {
        return isLoadOk;
    }

    /**
     * 加载指标库
     */
    public synchronized static void load() {
        try {
            System.loadLibrary(FactorTypeCache.INSTANCE.getIndexVersion());
            // Set before getApiVersion, which otherwise returns its fallback string rather than
            // the real version.
            isLoadOk = true;
            AppLogger.Logger.d("指标库版本", getApiVersion());
        } catch (Throwable t) {
            String errorMsg = "System.loadLibrary（’plusplus‘）load：无法加载指标库，errorMsg:" + t.getMessage();
            isLoadOk = false;
            AppLogger.errorLog.d(errorMsg, t);
        }
    }

    public synchronized static void reload() {
        // Runs load again; the JVM ignores a repeat load of a library already loaded by the same
        // class loader.
        load();
    }
}
