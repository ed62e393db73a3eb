/*
 * Two combine modes whose string values are in_section and in_day.
 */
package net.valvarex.quote.sdk

enum class CombineMode(val mode: String) {
    MMK_IN_SECTION("in_section"),
    MMK_IN_DAY("in_day"),
}
