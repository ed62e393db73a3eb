/*
 * Pairs a chart candle with an int klineCircle that defaults to 0.
 */
package com.cyvivio.app.main.market.chart.entity;

import net.valvarex.quote.chart.layer.CandleChartLayer;

/**
 * K线和单条线类
 */
public class CandleLineSet {
    public CandleChartLayer.Candle mCandle;
    public int klineCircle = 0;
}
