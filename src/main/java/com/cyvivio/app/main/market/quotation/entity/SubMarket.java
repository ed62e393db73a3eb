/*
 * Gson fills these public fields from the JSON keys named in each annotation; the key bigmarket
 * lands in bigMarket.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 行情配置中的子市场，属于一个大市场，按 order 排序显示。
 */
public class SubMarket {

    @SerializedName("id")
    public int id;

    @SerializedName("bigmarket")
    public int bigMarket;

    @SerializedName("name")
    public String name;

    @SerializedName("order")
    public int order;
}
