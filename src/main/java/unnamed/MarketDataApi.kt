/*
 * Declares market data operations: single requests for market info and symbol OC time, subscribe
 * and unsubscribe by arrays of market ids, and a heartbeat subscription, each reporting through a
 * nullable DataListCallback.
 */
package unnamed

import com.cyvivio.app.main.market.quotation.entity.HeartBeat
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import com.cyvivio.app.main.market.quotation.entity.SymbolOCTime

interface MarketDataApi : BaseLoadable {
    fun requestMarketInfo(id: Int, callback: DataListCallback<MarketInfo>?)
    fun subscribeMarketInfos(marketIds: IntArray, callback: DataListCallback<MarketInfo>?)
    fun unsubscribeMarketInfos(marketIds: IntArray, callback: DataListCallback<MarketInfo>?)
    fun requestSymbolOcTime(symbolId: Int, callback: DataListCallback<SymbolOCTime>?)
    fun subscribeHeartBeat(callback: DataListCallback<HeartBeat>?)
}
