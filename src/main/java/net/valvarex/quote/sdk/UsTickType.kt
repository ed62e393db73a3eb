/*
 * NONE precedes the three session values PREV, TRADING and POST.
 */
package net.valvarex.quote.sdk

/**
 * 美股分时的时段
 */
enum class UsTickType {
    NONE,
    PREV,
    TRADING,
    POST
}
