package net.valvarex.quote.chart.view

/**
 * 扩展标题修饰
 */
interface ExtendedTitleFormatter:TitleFormatter {


}
