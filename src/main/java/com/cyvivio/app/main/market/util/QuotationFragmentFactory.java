/*
 * Picks which quotation fragment to create for a stock, keyed on the integer market type that
 * MarketUtils derives from the stock's marketId.
 */
package com.cyvivio.app.main.market.util;

import android.os.Bundle;

import com.cyvivio.app.base.BaseFragment2;
import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.quotation.MarketUtils;

import unnamed.AbsHandicapFragment;
import unnamed.DetailPageFragment;
import unnamed.HotspotChartFragment;
import unnamed.SymbolDetailPanel;
import unnamed.StockChartLandscapeFragment;
import unnamed.StockPageFragment;
import unnamed.StockPagerFragment;
import unnamed.StockTabFragment;

public class QuotationFragmentFactory {

    /**
     * Both parameters are ignored; each call returns a fresh StockChartLandscapeFragment.
     */
    public BaseFragment2 createEmptyFragment(boolean controller, String placeholder) {
        return new StockChartLandscapeFragment();
    }

    public BaseFragment2 createDetailFragment(BaseStock stock) {
        // Every market type gets a SymbolDetailPanel whose arguments hold "type" = 1.
        final Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        AbsHandicapFragment bridgeBundle;
        if (MarketUtils.getMarketType(stock.marketId) != 6) {
            bridgeBundle = new SymbolDetailPanel();
        } else {
            bridgeBundle = new SymbolDetailPanel();
        }
        bridgeBundle.setArguments(bundle);
        return bridgeBundle;
    }

    public StockPagerFragment createTabPage(BaseStock stock) {
        // Market types 0, 5 and 7 share StockPageFragment, while 12 and 6 each get their own
        // fragment; any other value, such as 3, falls through to DetailPageFragment.
        switch (MarketUtils.getMarketType(stock.marketId)) {
            case 0:
            case 5:
            case 7:
                return new StockPageFragment();
            case 12:
                return new StockTabFragment();
            case 6:
                return new HotspotChartFragment();
            default:
                return new DetailPageFragment();
        }
    }

}
