package net.valvarex.quote.chart.layer

/**
 * 图层处理
 */
interface ChartLayer:LayerValueProvider,LayerTextListener,ChartEventListener,LayerFilter,LayerCallback
