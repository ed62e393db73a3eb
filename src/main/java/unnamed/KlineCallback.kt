package unnamed

import com.cyvivio.app.main.market.quotation.entity.KlineDataSet

/**
 * Receiver that a K-line request ([com.cyvivio.app.main.market.chart.entity.KParameter.callback])
 * reports to; copies of the parameters share it.
 */
interface KlineCallback {
    /** The request failed or brought no candles (code 2018 with the "no data" text). */
    fun onError(code: Int, msg: String?)

    /** The first data set of the reply, with at least one candle. */
    fun onSuccess(data: KlineDataSet)
}
