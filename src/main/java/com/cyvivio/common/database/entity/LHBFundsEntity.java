/*
 * Holds one stock's funds summary, with institution, seat and 游资 buy and sell amounts plus
 * institution counts. read fills it from a JSON object and toString prints it. Amounts default to
 * NaN, so a missing value can be told apart from a real zero. read never sets marketId or code, so
 * callers must assign them separately.
 */
package com.cyvivio.common.database.entity;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import unnamed.DateTimeUtils;

public class LHBFundsEntity {
    public int marketId = -1;
    @NotNull
    public String code = "";
    /**
     * N 日上榜.
     */
    public int days = 0;
    /**
     * 机构买入.
     */
    public double orgBuy = Double.NaN;
    /**
     * 机构卖出.
     */
    public double orgSell = Double.NaN;
    /**
     * 买入机构数.
     */
    public int orgBuyCount = 0;
    /**
     * 卖出机构数.
     */
    public int orgSellCount = 0;
    /**
     * 时间.
     */
    public long time = 0;
    /**
     * 席位买入.
     */
    public double xwBuyAmount = Double.NaN;
    /**
     * 席位卖出.
     */
    public double xwSellAmount = Double.NaN;
    /**
     * 游资买入.
     */
    public double yzBuyAmount = Double.NaN;
    /**
     * 游资卖出.
     */
    public double yzSellAmount = Double.NaN;

    /**
     * 所在交易日的前一天.
     */
    public long utcTime = 0;

    public void read(JSONObject jsonObject) {
        // A null object leaves every field as it was.
        if (jsonObject == null) {
            return;
        }

        // optInt and optDouble without a fallback give 0 and NaN for a missing or unparsable key,
        // so days and time fall back to 0 and amounts to NaN.
        days = jsonObject.optInt("Days");
        orgBuy = jsonObject.optDouble("OrgBuy");
        orgSell = jsonObject.optDouble("OrgSell");
        orgBuyCount = jsonObject.optInt("OrgBuyCount", 0);
        // OrgSellCount is read as a double and cast to int, which truncates toward zero, so 3.0
        // gives 3 and 2.9 gives 2.
        orgSellCount = (int) jsonObject.optDouble("OrgSellCount", 0);
        time = jsonObject.optLong("Time");
        // time is in seconds. It is scaled to milliseconds and passed to getDayStartFromMillis,
        // and the result is scaled back to seconds with one second subtracted. If that call
        // returns 86400000, utcTime is 86400 - 1 = 86399.
        utcTime = DateTimeUtils.getDayStartFromMillis(time * 1000L) / 1000L - 1L;
        xwBuyAmount = jsonObject.optDouble("XwBuyAmt");
        xwSellAmount = jsonObject.optDouble("XwSellAmt");
        yzBuyAmount = jsonObject.optDouble("YzBuyAmt");
        yzSellAmount = jsonObject.optDouble("YzSellAmt");
    }

    /**
     * Prints every field except utcTime, and missing amounts show as NaN.
     */
    @Override
    public String toString() {
        return "[市场：" + marketId
            + ", 代码：" + code
            + ", N日上榜：" + days
            + ", 时间：" + time
            + ", 机构买：" + orgBuy
            + ", 机构卖：" + orgSell
            + ", 买席机构数：" + orgBuyCount
            + ", 卖席机构数：" + orgSellCount
            + ", 席位买：" + xwBuyAmount
            + ", 席位卖：" + xwSellAmount
            + ", 游资买：" + yzBuyAmount
            + ", 游资卖：" + yzSellAmount
            + "]";
    }
}
