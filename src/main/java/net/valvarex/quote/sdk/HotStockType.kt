package net.valvarex.quote.sdk

/**
 * 热门股票列表的市场（type 为插件请求的 ID）
 */
enum class HotStockType(val type: String) {
    HS("HS"),
    HK("HK"),
    US("US")
}
