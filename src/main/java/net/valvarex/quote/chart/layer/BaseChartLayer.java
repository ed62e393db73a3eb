package net.valvarex.quote.chart.layer;

/**
 * 基础图层：按可见范围绘制数据的图层（线、K线）的共同基类
 */
public abstract class BaseChartLayer extends ZoomableLayer {
}
