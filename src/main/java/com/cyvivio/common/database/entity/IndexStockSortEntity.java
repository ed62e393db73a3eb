/*
 * Holds one stock's sort fields: market, code, name, two year-on-year growth rates, a historical
 * float share value and circulating market value, with unset numbers left at -1 or 0.
 */
package com.cyvivio.common.database.entity;

import dz.app.quote.DZBaseBean;

import org.jetbrains.annotations.NotNull;

public class IndexStockSortEntity extends DZBaseBean {

    /**
     * Returns true only once history_float_share has been given a non-null value, since it starts
     * null.
     */
    public boolean checkSymbols() {
        return history_float_share != null;
    }

    /**
     * 市场 id.
     */
    public int market_id = -1;
    /**
     * 股票代码.
     */
    @NotNull
    public String code = "";
    /**
     * 股票名称.
     */
    public String name = "";
    /**
     * 净利润同比.
     */
    public float net_profit_yoy = -1;
    /**
     * 总营业收入的同比.
     */
    public float tot_income_yoy = -1;
    /**
     * 历史流通股.
     */
    public Object history_float_share = null;
    /**
     * 流通市值.
     */
    public double circ_market_value = 0;
}
