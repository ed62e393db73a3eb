/*
 * Identifies a related instrument by market and code. getKey builds the shared key form, toString
 * returns that key, and getSimpleStock makes a new SimpleStock on each call.
 */
package com.cyvivio.app.main.market.quotation.entity;

import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.quotation.SimpleStock;

import unnamed.Keyed;

public class OtherStock implements Keyed {

    public int market;
    public String code;

    @Override
    public String getKey() {
        return MarketUtils.buildKey(market, code);
    }

    public SimpleStock getSimpleStock() {
        return new SimpleStock(market, code);
    }

    @Override
    public String toString() {
        return getKey();
    }
}
