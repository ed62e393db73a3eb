/*
 * Declares the panel-layout contract: build a layout from the visible width and candles, and find
 * the candle index nearest an x-coordinate.
 */
package com.cyvivio.app.main.market.chart.widget.widget;

import java.util.List;

import net.valvarex.quote.chart.layer.CandleChartLayer;

import unnamed.IndexResultItem;

public interface ChartPanelLayout {
    IndexResultItem buildLayout(int hbVisibleWidth, List<CandleChartLayer.Candle> indicators);

    int findNearestIndex(int centerPointX, int chartViewWidth, List<CandleChartLayer.Candle> indicators);
}
