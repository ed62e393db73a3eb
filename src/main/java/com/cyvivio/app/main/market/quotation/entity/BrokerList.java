/*
 * Gson reads level and the JSON broker array into these fields; a missing broker key leaves
 * brokers null.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 经纪队列的一档：价位档次与该档的经纪商号。
 */
public class BrokerList {

    @SerializedName("level")
    public int level;

    @SerializedName("broker")
    public List<String> brokers;
}
