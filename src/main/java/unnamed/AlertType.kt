/*
 * Lists the price and change-rate alert kinds. Each constant carries a lowercase snake-case string
 * code, matching its name, in the type property.
 */
package unnamed

/**
 * 提醒类型
 */
enum class AlertType(val type: String) {
    /**
     * 价格涨到
     */
    PRICE_UP("price_up"),

    /**
     * 价格跌到
     */
    PRICE_DOWN("price_down"),

    /**
     * 涨幅大于
     */
    RATE_UP("rate_up"),

    /**
     * 跌幅大于
     */
    RATE_DOWN("rate_down"),

    HOLD_UP("hold_up"),

    HOLD_DOWN("hold_down"),

    /**
     * 跳空高开
     */
    JUMP_RATE_UP("jump_rate_up"),

    /**
     * 跳空低开
     */
    JUMP_RATE_DOWN("jump_rate_down")
}
