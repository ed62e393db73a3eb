/*
 * Lists the three factor value kinds, each tied to a lowercase code string.
 */
package net.valvarex.quote.chart.helper

enum class FactorValueType(private val code: String) {
    /**
     * 时间值
     */
    TIME_VALUE("time_value"),

    /**
     * 用于存储浮点数
     */
    DOUBLE("double"),

    /**
     * 字符类型
     */
    STRING("string");

    fun getCode(): String = code
}
