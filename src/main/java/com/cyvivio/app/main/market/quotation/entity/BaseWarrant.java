/*
 * Shared warrant calculations: calculateInAndOutAmount gives how far the underlying price sits
 * from the strike, as a fraction of the strike. calculateRecyclingPrice gives a percentage
 * distance from a benchmark for bull/bear products and records that it ran. Subclasses decide
 * isBullBear and supply calculate.
 */
package com.cyvivio.app.main.market.quotation.entity;

import android.text.TextUtils;

public abstract class BaseWarrant {

    /**
     * 计算轮证/熊证/窝轮的正股 现/内/外
     * @param underlyingPrice 正股价格
     * @param strikePrice 行权价
     * @return 例如 计算结果 0.1 表示 10% ，计算结果为负数，表示外，计算结果为正数，表示内
     */
    public double calculateInAndOutAmount(double underlyingPrice, double strikePrice, int qcBL, String name) {
        if (Double.isNaN(underlyingPrice) || strikePrice == 0) {
            return Double.NaN;
        }

        double result = Double.NaN;

        // The subtraction flips when qcBL is 1 or the name contains 沽 or 熊. For example, strike 10
        // and underlying 9 give (10-9)/10 = 0.1 here and -0.1 in the other branch. A zero strike
        // returned NaN earlier, before any division.
        boolean isCallWarrant = qcBL == 1 || (!TextUtils.isEmpty(name) && (name.contains("沽") || name.contains("熊")));
        if (isCallWarrant) {
            // 认沽证/熊证，行权价-正股价（行权价 高于 正股价 为 内）
            result = strikePrice - underlyingPrice;
        } else {
            // 认购证/牛证，正股价-行权价（ 行权价 低于 正股价 为 内）
            result = underlyingPrice - strikePrice;
        }

        result = result / strikePrice;

        return result;
    }

    private boolean recyclingPriceCalculated = false;

    /**
     * @param price 价格
     * @param benchmarkPrice 基准价格
     * @return 未回收价(%)
     */
    public double calculateRecyclingPrice(double price, double benchmarkPrice) {
        if (Double.isNaN(price)) {
            return Double.NaN;
        }

        // Set before the bull/bear and zero-benchmark checks, so the flag turns true even when NaN
        // is returned. For example, price 11 and benchmark 10 give 10.0.
        recyclingPriceCalculated  = true;


        boolean isCallWarrant = isBullBear();

        if (benchmarkPrice == 0 || !isCallWarrant) {
            return Double.NaN;
        }
        double recyclingPrice = price;
        return ((recyclingPrice - benchmarkPrice) / benchmarkPrice) * 100.0;
    }

    public abstract boolean isBullBear();

    public abstract void calculate(double bid1);

    public boolean isRecyclingPriceCalculated() {
        return recyclingPriceCalculated;
    }
}
