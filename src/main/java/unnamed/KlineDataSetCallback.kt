/*
 * Receives a kline data set response, stores it in the repository and forwards it to the caller.
 * Real-time sets are built into candles by KlineBuilder and replace helperKlines, while other sets
 * replace klines unchanged.
 */
package unnamed

import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.quotation.KlineBuilder
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet
import net.valvarex.quote.chart.layer.CandleChartLayer.Candle

class KlineDataSetCallback internal constructor(
    private val isRealTime: Boolean,
    private val helper: TrendChartData,
    private val callback: ResultCallback2<List<Candle>>,
    private val repository: KlineRepository
): DataListCallback<KlineDataSet> {
    override fun onUpdateDataList(list: List<KlineDataSet>?, code: Int, msg: String?) {
        // A null or empty response returns without calling the callback or onServerTime.
        if (list.isNullOrEmpty()) return

        val set = list.first()
        // A set with no klines skips the callback but still passes its server time on.
        if (!set.klines.isNullOrEmpty()) {
            if (isRealTime) {
                val candles = KlineBuilder.buildKlines(set, helper)
                synchronized(this) {
                    repository.helperKlines.apply {
                        clear()
                        addAll(candles)
                    }
                }
                callback.onResult(candles, code, msg)
            } else {
                // The callback receives the repository's live klines list, not a copy.
                repository.klines.apply {
                    clear()
                    addAll(set.klines)
                    callback.onResult(this, code, msg)
                }
            }
        }
        repository.onServerTime(set.serverTime)
    }

    /**
     * Empty and error responses both report null; an empty response uses code -1.
     */
    override fun onUpdateEmptyList(msg: String?) { callback.onResult(null, -1, msg) }
    override fun onUpdateError(code: Int, msg: String?) { callback.onResult(null, code, msg) }
}
