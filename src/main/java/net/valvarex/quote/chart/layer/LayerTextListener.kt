/*
 * Receives the new text of a dot layer whenever it changes.
 */
package net.valvarex.quote.chart.layer

/**
 * 当图表显示图层时 捕获文字变换
 */
interface LayerTextListener {
    fun onTextChanged(layer: DotChartLayer,text: String)

}
