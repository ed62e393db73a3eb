package unnamed

/**
 * What the chart pages of a stock ask of their host: hide the chart overlay, show the empty state,
 * and hear whether the page is the selected one.
 */
interface ChartCallback {
    fun hide(animated: Boolean)

    fun setEmptyState(empty: Boolean)

    fun onSelectionChanged(selected: Boolean)
}
