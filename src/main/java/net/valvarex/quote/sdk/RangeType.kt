/*
 * Range query settings; defaults to Range.LAST with no bounds and count 240.
 */
package net.valvarex.quote.sdk

data class RangeType(
    var range: Range = Range.LAST,
    var begin: String? = null,
    var end: String? = null,
    var count: Int = 240
)
