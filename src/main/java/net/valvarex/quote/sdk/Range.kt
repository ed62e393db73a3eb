package net.valvarex.quote.sdk

/**
 * Which part of a series a request takes: the first or last count items, or a time range.
 */
enum class Range {
    FIRST,
    LAST,
    TIME
}
