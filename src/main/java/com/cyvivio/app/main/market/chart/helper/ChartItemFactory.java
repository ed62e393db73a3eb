/*
 * Chooses the tick helper for a stock from its market type: type 6 gets a list helper and every
 * other type gets a placeholder helper.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.quotation.MarketUtils;

public class ChartItemFactory {
    public BaseTickHelper createItem(Context context, ViewGroup parent, BaseStock item, int maxRowCount) {
        int type = MarketUtils.getMarketType(item.marketId);
        if (type == 6) {
            return new TickListHelper(context, parent, item);
        } else {
            return new TickPlaceholderHelper(context, parent, item);
        }
    }
}
