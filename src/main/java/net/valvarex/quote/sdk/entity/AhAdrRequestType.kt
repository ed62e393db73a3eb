/*
 * UNKNOWN comes first, before the HS, HK and ADR sides.
 */
package net.valvarex.quote.sdk.entity

/**
 * AH/ADR 查询的一方
 */
enum class AhAdrRequestType {
    UNKNOWN,
    HS,
    HK,
    ADR
}
