package net.valvarex.quote.chart.layer;

/**
 * MACD 柱图层
 */
public class MacdLayer extends ZoomableLayer {
}
