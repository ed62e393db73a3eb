/*
 * Wraps the trend points returned for one instrument and day, together with the previous close,
 * the previous settle and a request id, keyed through ViewUtils.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.Keyed;
import unnamed.ViewUtils;

public class TrendDataSet implements Keyed {
    public String serverTime;

    @SerializedName("market")
    public int market;

    @SerializedName("code")
    public String code;

    @SerializedName("day")
    public String day;

    @SerializedName("prevsettle")
    public double prevSettle;

    @SerializedName("prevclose")
    public double prevClose;

    public int reqId;

    public List<TrendData> trends;

    @Override
    public String getKey() {
        // A null code is keyed as an empty string.
        return ViewUtils.getKey(market, code == null ? "" : code);
    }
}
