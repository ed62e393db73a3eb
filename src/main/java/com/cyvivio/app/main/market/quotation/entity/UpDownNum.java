/*
 * Gson fills the four counts from JSON keys of the same names, and toString joins them into one
 * line, e.g. "market:1, block:0, up:5, down:3".
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 市场或板块的上涨、下跌家数。
 */
public class UpDownNum {

    @SerializedName("market")
    public int market;

    @SerializedName("block")
    public int block;

    @SerializedName("up")
    public int up;

    @SerializedName("down")
    public int down;

    @Override
    public String toString() {
        return "market:" + market + ", block:" + block + ", up:" + up + ", down:" + down;
    }
}
