package net.valvarex.quote.list

/**
 * [Padding] 间距定义
 *
 * @property start 起始间距
 * @property top 顶部间距
 * @property end 结束间距
 * @property bottom 底部间距
 */
data class Padding(
    var start: Int = -1,
    var top: Int = -1,
    var end: Int = -1,
    var bottom: Int = -1
)
