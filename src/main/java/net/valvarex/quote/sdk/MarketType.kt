/*
 * UNKNOWN comes first, so it has ordinal 0, ahead of the four markets.
 */
package net.valvarex.quote.sdk

enum class MarketType {
    UNKNOWN,
    SH,
    SZ,
    HK,
    US
}
