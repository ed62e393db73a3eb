package unnamed

/**
 * Label formatter that always returns "", hiding every indicator label.
 */
class EmptyValueFormatter(dec: Int) : IndicatorLabels(dec) {
    override fun formatLabel(
        labels: List<String>?,
        index: Int,
        start: Int,
        end: Int,
        count: Int
    ): String  = ""

}
