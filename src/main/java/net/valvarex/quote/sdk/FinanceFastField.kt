/*
 * Supplies the finance fields (market value, P/E, P/B, dividends, report dates, display unit) as
 * one group, which the request layer can expand into atomic fields.
 */
package net.valvarex.quote.sdk

/**
 * 财务字段：市值、市盈率、市净率、股息等
 */
class FinanceFastField : FastField {
    /**
     * Builds a new 13-item list on each call, so a caller can change its copy without affecting
     * later calls.
     */
    override fun getFields(): List<Field> = arrayListOf(
            Field.marketCap,
            Field.marketValue,
            Field.circValue,
            Field.peTTM,
            Field.peStatic,
            Field.pb,
            Field.divTTM,
            Field.divLFY,
            Field.divYieldTTM,
            Field.divYieldLFY,
            Field.reportDate,
            Field.yearEnd,
            Field.showUnit
    )
}
