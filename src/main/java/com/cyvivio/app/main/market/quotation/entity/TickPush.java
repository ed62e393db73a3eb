/*
 * Gson fills the inherited Tick fields plus these two; the JSON key market lands in marketId.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 推送的逐笔成交：一笔成交加上它所属商品的市场和代码。
 */
public class TickPush extends Tick {

    @SerializedName("market")
    public int marketId;

    @SerializedName("code")
    public String code;
}
