package unnamed

import net.valvarex.quote.chart.layer.CandleChartLayer.Candle

/**
 * The candles the K-line chart shows now, kept for the index title formatters (e.g. the profit
 * effect title) that are handed only a candle position.
 */
object KlineCache {
    /**
     * Replaced each time the chart is given new candles; empty before the first K-line load.
     */
    @JvmStatic
    @Volatile
    var klines: List<Candle> = emptyList()
}
