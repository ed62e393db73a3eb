/*
 * UN_KNOW carries -1, which is outside the codes 201 to 203 used by the other constants.
 */
package net.valvarex.quote.sdk

/**
 * 插件板块排序的字段（code 即排序类型）
 */
enum class PluginSortField(val code: Int) {
    UN_KNOW(-1),
    PRICE_RISE_RATE(201),
    AMOUNT(202),
    MONEY_IN(203)
}
