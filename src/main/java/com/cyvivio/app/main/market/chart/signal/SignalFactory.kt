/*
 * Creates a signal layer for a SignalType and initialises it straight away. Only TREND layers get
 * preferSell set to true.
 */
package com.cyvivio.app.main.market.chart.signal

import android.content.Context

/**
 * 信号图层工厂
 */
class SignalFactory {
    private fun createSignal(type: SignalType): AbstractSignalLayer<*, *> = when (type) {
        SignalType.TREND -> TrendSignalLayer()
        SignalType.KLINE -> KlineSignalLayer()
    }

    fun create(context: Context, type: SignalType): AbstractSignalLayer<*, *> {
        return createSignal(type).apply {
            init(context, type == SignalType.TREND)
        }
    }
}
