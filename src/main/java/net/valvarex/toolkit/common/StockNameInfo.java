/*
 * Adds an accessor for the stock's name to StockInfo.
 */
package net.valvarex.toolkit.common;

/** 带有股票名称的股票基本信息接口 */
public interface StockNameInfo extends StockInfo {
    String getIsStockName();
}
