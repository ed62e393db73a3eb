/*
 * Read-only access to a stock's code and numeric market, on top of Keyed.
 */
package net.valvarex.toolkit.common;

import unnamed.Keyed;

/** 股票基本信息接口 */
public interface StockInfo extends Keyed {
    String getIStockCode();
    int getIStockMarket();
}
