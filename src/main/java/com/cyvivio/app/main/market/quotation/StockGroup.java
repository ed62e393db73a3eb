/*
 * Plain holder for a named, ordered group of SimpleStock entries, defaulting to type 1, order 1,
 * an empty name and an empty list.
 */
package com.cyvivio.app.main.market.quotation;

import java.util.ArrayList;
import java.util.List;

/**
 * 组
 */
public class StockGroup {
    public int groupType;
    public String groupName;
    public int sortOrder;
    public List<SimpleStock> stocks;

    public StockGroup() {
        groupType = 1;
        groupName = "";
        sortOrder = 1;
        stocks = new ArrayList<>(0);
    }
}
