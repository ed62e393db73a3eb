package unnamed

import net.valvarex.quote.chart.layer.Coordinates

/**
 * Y-axis labels of an indicator pane: the scale labels (max, middle, min) at the top, middle and
 * bottom rows, and the labels of the index's reference lines, drawn at their values.
 */
open class IndicatorLabels(val decimals: Int) : Coordinates.LabelFormatter<String>() {
    var indexName: String? = null
    private var scaleLabels: List<String> = emptyList()
    private var lineLabels: List<String>? = null

    fun setScaleLabels(labels: List<String>?) {
        scaleLabels = labels ?: emptyList()
    }

    fun setLineLabels(labels: List<String>?) {
        lineLabels = labels
    }

    override fun getDescriptions(): List<String>? = lineLabels

    override fun formatLeftLabel(list: List<String>?, startIndex: Int, scrollOffset: Int, index: Int, count: Int): String =
        formatLabel(scaleLabels, startIndex, scrollOffset, index, count)

    override fun formatRightLabel(list: List<String>?, startIndex: Int, scrollOffset: Int, index: Int, count: Int): String = ""

    /**
     * Only the scale labels are placed (the x labels of the pane, the chart's data list, stay empty).
     * With as many labels as rows each row gets its own; otherwise the first label goes to the top
     * row, the last to the bottom row and, with three labels, the middle one to the middle row.
     */
    override fun formatLabel(labels: List<String>?, index: Int, start: Int, end: Int, count: Int): String {
        if (labels.isNullOrEmpty() || labels !== scaleLabels) return ""
        if (labels.size == count) return labels[end]
        return when {
            end == 0 -> labels.first()
            end == count - 1 -> labels.last()
            labels.size == 3 && end == count / 2 -> labels[1]
            else -> ""
        }
    }
}
