/*
 * Gson parses the push's extra JSON into these fields, with the key names given in each
 * annotation. A key missing from the JSON leaves its number at 0 and its string at null.
 */
package com.cyvivio.app.main.service.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息的附加数据（JSON）：预警所属的股票与触发时的行情。type 为预警类型
 * （unnamed.AlertType 的 type 值）。
 */
public class GetuiExdata {

    /** 预警类型 */
    @SerializedName("type")
    public String type;

    /** 大市场 */
    @SerializedName("market")
    public int market;

    /** 商品所在的市场（小市场） */
    @SerializedName("smallMarket")
    public int smallMarket;

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    /** 触发时的价格 */
    @SerializedName("price")
    public double price;

    /** 涨跌幅 */
    @SerializedName("changePct")
    public double changePct;

    /** 市值 */
    @SerializedName("marketValue")
    public double marketValue;
}
