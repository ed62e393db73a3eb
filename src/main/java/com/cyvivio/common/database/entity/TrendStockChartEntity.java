/*
 * Pairs one stock's trend chart data set with its market, code and previous close, under a date
 * string. It is created with the date and then filled in one call to copyTrendDataSet. That method
 * returns the same object, so construction and filling can be chained in one expression.
 */
package com.cyvivio.common.database.entity;

import com.cyvivio.app.main.market.quotation.entity.TrendDataSet;

import org.jetbrains.annotations.NotNull;

public class TrendStockChartEntity {
    private int marketId;
    private String code;
    private TrendDataSet trendDataSet;
    @NotNull
    private String date;
    /**
     * Stays the string "0" until copyTrendDataSet or setYesterdayClose replaces it.
     */
    private String yesterdayClose = "0";

    public TrendStockChartEntity(String date) {
        this.date = date;
    }

    /**
     * Overwrites market, code, data set and previous close but leaves the date alone. The data set
     * is kept by reference, so later changes to it show through getTrendDataSet.
     */
    public TrendStockChartEntity copyTrendDataSet(
        TrendDataSet trendDataSet, int marketId, String code, String yesterdayClose
    ) {
        this.marketId = marketId;
        this.code = code;
        this.trendDataSet = trendDataSet;
        this.yesterdayClose = yesterdayClose;
        return this;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public int getMarketId() {
        return marketId;
    }

    public TrendDataSet getTrendDataSet() {
        return trendDataSet;
    }

    public String getYesterdayClose() {
        return yesterdayClose;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public void setTrendDataSet(TrendDataSet trendDataSet) {
        this.trendDataSet = trendDataSet;
    }

    public void setYesterdayClose(String yesterdayClose) {
        this.yesterdayClose = yesterdayClose;
    }
}
