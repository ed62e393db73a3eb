package net.valvarex.quote.chart.layer;

/**
 * 柱状图层
 */
public class SymbolSeries extends ZoomableLayer {
}
