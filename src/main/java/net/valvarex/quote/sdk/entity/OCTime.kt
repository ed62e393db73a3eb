/*
 * Holds an open and close time as a pair of strings, printed as OCTime[open, close].
 */
package net.valvarex.quote.sdk.entity

data class OCTime(val open: String, val close: String) {
    override fun toString(): String {
        return "OCTime[$open, $close]"
    }
}
