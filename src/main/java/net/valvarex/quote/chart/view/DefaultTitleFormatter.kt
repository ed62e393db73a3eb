/*
 * Default formatter that returns otherTitleContent unchanged and ignores the series index, result,
 * value index and suffix.
 */
package net.valvarex.quote.chart.view

import unnamed.IndexResult

object DefaultTitleFormatter : TitleFormatter {
    override fun formatTitle(
        seriesIndex: Int,
        otherTitleContent: String,
        indexResult: IndexResult,
        valueIndex: Int,
        suffix: String?
    ): String {
        return otherTitleContent
    }
}
