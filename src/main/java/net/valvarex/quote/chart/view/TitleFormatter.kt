/*
 * Contract for producing a title string from series and value indexes, a result and a suffix.
 */
package net.valvarex.quote.chart.view

import unnamed.IndexResult

/**
 * 标题修饰
 */
interface TitleFormatter {

    fun formatTitle(
        seriesIndex: Int,
        otherTitleContent: String,
        indexResult: IndexResult,
        valueIndex: Int,
        suffix: String?
    ): String
}
