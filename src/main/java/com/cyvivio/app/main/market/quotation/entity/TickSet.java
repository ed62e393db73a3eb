/*
 * Groups one day's ticks for a single instrument with the previous close, settle and hold
 * reference values, keyed by market and code through MarketUtils.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.Keyed;

public class TickSet implements Keyed {
    @SerializedName("code")
    public String code;
    @SerializedName("lasthold")
    public double lastHold;
    @SerializedName("day")
    public String day;
    @SerializedName("market")
    public int market;

    @SerializedName("prevclose")
    public double prevClose;

    @SerializedName("prevsettle")
    public double prevSettle;


    /**
     * Has no annotation, so Gson reads it under the key ticks.
     */
    public List<Tick> ticks;

    public String serverTime;

    @Override
    public String getKey() {
        return MarketUtils.createKey(market, code);
    }
}
