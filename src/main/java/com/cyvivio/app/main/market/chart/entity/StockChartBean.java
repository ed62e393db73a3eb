/*
 * Adds two things to BaseStock: a typed data set, which by default is an empty insertion-ordered
 * LinkedHashSet, and a yesterday-close string that starts as "0".
 */
package com.cyvivio.app.main.market.chart.entity;

import com.cyvivio.app.entity.BaseStock;

import java.util.AbstractSet;
import java.util.LinkedHashSet;

public class StockChartBean<T> extends BaseStock {
    private AbstractSet<T> dataSet = new LinkedHashSet<>();

    /**
     * 昨收
     */
    private String yesterdayClose = "0";

    public AbstractSet<T> getDataSet() {
        return dataSet;
    }

    public String getYesterdayClose() {
        return yesterdayClose;
    }

    /**
     * Replaces the set reference rather than copying its elements.
     */
    public void setDataSet(AbstractSet<T> dataSet) {
        this.dataSet = dataSet;
    }

    public void setYesterdayClose(String yesterdayClose) {
        this.yesterdayClose = yesterdayClose;
    }
}
