/*
 * Each constant carries its day count, from 1 for today up to 10.
 */
package net.valvarex.quote.sdk

/**
 * 资金分笔统计的周期（天数）
 */
enum class CapitalTickCycle(val dayCount: Int) {
    TODAY(1),
    DAY3(3),
    DAY5(5),
    DAY10(10)
}
