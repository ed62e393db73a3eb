/*
 * Lists three weighting modes, each holding its text form in mode.
 */
package net.valvarex.quote.sdk

enum class Weight(val mode: String) {
    NONE("none"),
    BEFORE("before"),
    AFTER("after");
}
