/*
 * Gson fills begin and end from the JSON keys of the same names; Serializable allows Java
 * serialization.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 集合竞价时段，单位为秒（从交易日零点起）。
 */
public class CallAuction implements Serializable {

    @SerializedName("begin")
    public long begin;

    @SerializedName("end")
    public long end;
}
