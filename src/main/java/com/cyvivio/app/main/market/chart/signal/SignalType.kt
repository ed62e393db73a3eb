package com.cyvivio.app.main.market.chart.signal

/**
 * 信号图层类型
 */
enum class SignalType {
    /**
     * The factory passes preferSell as true only for this type.
     */
    TREND,   // 分时
    KLINE    // K线
}
