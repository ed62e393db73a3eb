/*
 * Gson maps the lowercase JSON keys connectionid and servertime onto the camel-case fields.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 行情心跳应答：连接号与服务器时间。
 */
public class HeartBeat {

    @SerializedName("connectionid")
    public int connectionId;

    @SerializedName("servertime")
    public String serverTime;
}
