package unnamed

import com.cyvivio.app.main.market.quotation.entity.HeartBeat
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import com.cyvivio.app.main.market.quotation.entity.SymbolOCTime

/**
 * Market state from the legacy quote server (QuotationRequester): market infos, the trade times
 * (open/close) of a market, and the heartbeat. Each call is one request; the legacy server keeps
 * no subscription, so there is nothing to end on unsubscribe.
 */
class TimerImpl(private val model: QuotationRequester) : MarketDataApi {
    override fun requestMarketInfo(id: Int, callback: DataListCallback<MarketInfo>?) {
        model.requestMarketInfo(intArrayOf(id), CallbackProxy(callback))
    }

    override fun subscribeMarketInfos(marketIds: IntArray, callback: DataListCallback<MarketInfo>?) {
        model.requestMarketInfos(marketIds, CallbackProxy(callback))
    }

    override fun unsubscribeMarketInfos(marketIds: IntArray, callback: DataListCallback<MarketInfo>?) {
        // one-shot requests: nothing is subscribed on the server
    }

    override fun requestSymbolOcTime(symbolId: Int, callback: DataListCallback<SymbolOCTime>?) {
        model.requestTradeTimes(intArrayOf(symbolId), CallbackProxy(callback))
    }

    override fun subscribeHeartBeat(callback: DataListCallback<HeartBeat>?) {
        model.requestHeartBeat(0, CallbackProxy(callback))
    }

    /** Callers pass callbacks typed with nullable items; the items handed over are never null. */
    @Suppress("UNCHECKED_CAST")
    fun loadMarketInfo(marketId: Int, callback: DataListCallback<*>?) =
        requestMarketInfo(marketId, callback as DataListCallback<MarketInfo>?)

    @Suppress("UNCHECKED_CAST")
    fun loadSymbolOCTime(marketId: Int, callback: DataListCallback<*>?) =
        requestSymbolOcTime(marketId, callback as DataListCallback<SymbolOCTime>?)
}
