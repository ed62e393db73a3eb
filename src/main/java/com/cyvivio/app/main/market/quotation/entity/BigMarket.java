/*
 * Gson fills id, name and order from the JSON keys of the same names; missing keys leave 0 or
 * null.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 行情配置中的大市场（交易所），按 order 排序显示。
 */
public class BigMarket {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("order")
    public int order;
}
