package net.valvarex.quote.chart.layer

/**
 * 图表值提供者
 */
interface LayerValueProvider {
    /**
     * 测量宽高
     */
    fun measureWidth(text: String?,start: String?): Float;
}
