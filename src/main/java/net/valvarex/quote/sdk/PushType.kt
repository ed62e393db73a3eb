/*
 * Push kinds, each carrying the string tag used for it.
 */
package net.valvarex.quote.sdk

enum class PushType(val type: String) {

    QUOTE("quote"),
    TICK("tick"),
    BROKER("bq"),
    TICK_PREV("tick_prev"),
    TICK_POST("tick_post");
}
