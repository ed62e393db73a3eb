/*
 * Decides whether a layer accepts a given, possibly null, end key.
 */
package net.valvarex.quote.chart.layer

/**
 * 图层过滤
 */
interface LayerFilter {
    fun accepts(endKey: String?):Boolean;
}
