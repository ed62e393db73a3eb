/*
 * One trading session segment as integer open and close values; toString prints them as JSON using
 * the same open and close keys MarketInfo.toJsonString writes.
 */
package com.cyvivio.app.main.market.quotation.entity;

public class OCTime implements IOCTime {

    public int open;

    public int close;

    @Override
    public int getOpen() {
        return open;
    }

    @Override
    public int getClose() {
        return close;
    }

    @Override
    public String toString() {
        return "{\"open\":" + open + ",\"close\":" + close + "}";
    }

}
