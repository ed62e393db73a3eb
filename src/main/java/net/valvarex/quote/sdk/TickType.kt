package net.valvarex.quote.sdk

/**
 * 分笔类型：盘中、盘前、盘后（ordinal 即请求的 tick_type）
 */
enum class TickType {
    TRADING,
    PREV_TRADING,
    POST_TRADING
}
