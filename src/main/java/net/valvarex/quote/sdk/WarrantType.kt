/*
 * Five kinds: two call/put values, two bull/bear values, then INLINE.
 */
package net.valvarex.quote.sdk

/**
 * 窝轮/牛熊证种类
 */
enum class WarrantType {
    CALL,
    PUT,
    BULL,
    BEAR,
    INLINE
}
