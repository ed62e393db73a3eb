/*
 * Fetches finance, symbol and kline data through QuoteRequestApi and keeps two candle lists: raw
 * klines for non-real-time charts and built candles in helperKlines for real-time ones. Responses
 * come back through adapter callbacks, and KlineDataSetCallback refills the matching list.
 * onKlinePush then folds pushed price and volume into helperKlines, updating the last candle or
 * appending a new one as a lazily created KlineEngine decides. Pushes change nothing until a
 * real-time request has filled helperKlines.
 */
package unnamed

import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.quotation.MarketCache
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.TradeTimeUtils
import com.cyvivio.app.main.market.quotation.TrendHelper
import com.cyvivio.app.main.market.quotation.entity.Finance
import com.cyvivio.app.main.market.quotation.entity.ITradeTime
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import com.cyvivio.app.main.market.quotation.entity.Symbol
import net.valvarex.quote.chart.layer.CandleChartLayer.Candle
import java.util.concurrent.CopyOnWriteArrayList

class KlineRepository {
    /**
     * Candles built for real-time charts; onKlinePush edits and extends this list in place.
     */
    internal val helperKlines = CopyOnWriteArrayList<Candle>()
    /**
     * Candles from non-real-time responses, replaced as a whole on each response.
     */
    internal val klines = CopyOnWriteArrayList<Candle>()
    /**
     * Created on first push through EngineFactory and reused, being reset before each process
     * call.
     */
    private val engine: KlineEngine by lazy(EngineFactory)
    var symbol: Symbol? = null
        private set
    var finance: Finance? = null
        private set

    fun requestFinance(stock: SimpleStock, callback: ResultCallback2<Finance>) {
        val api = QuoteRequestApi()
        api.queryFinance(stock, FinanceCallback(callback))
    }

    /**
     * Kline requests by end time always use fill mode 1.
     */
    fun requestKlinesByEndTime(stock: SimpleStock, helper: TrendChartData, endTime: String, callback: ResultCallback2<List<Candle>>) = requestKlines(stock, helper, endTime, 1, callback)
    fun requestSymbol(stock: SimpleStock, callback: ResultCallback2<Symbol>) {
        QuoteRequestApi().querySymbolsByList(listOf<SimpleStock?>(stock), SymbolCallback(callback))
    }
    fun onServerTime(serverTime: String?) {}
    /**
     * Returns a new list holding the same Candle objects, so edits to a candle stay visible in
     * both lists.
     */
    fun copyKlines(isRealTime: Boolean): List<Candle> = synchronized(this) {
        val candles = CopyOnWriteArrayList<Candle>()
        if (isRealTime) candles.addAll(helperKlines) else candles.addAll(klines)
        candles
    }

    /**
     * Handles one push under the repository lock; any exception is caught and printed, leaving the
     * lists in whatever state they had reached.
     */
    fun onKlinePush(symbol: Symbol?, pushTime: Long, pushVolume: Long, addedCount: IntArray?, updateKlineForPushing: (List<Candle>)->Unit) {
        // A null symbol or a push time of 1000 or less is ignored.
        if (symbol == null || pushTime <= 1000L) return

        try {

        synchronized(this) {
            // This return leaves onKlinePush entirely, since synchronized is inline.
            if (helperKlines.isEmpty()) {
                return
            }

            val klines = helperKlines
            val klineCount = klines.count()
            // Both times come from date-time strings with the same pattern; the last candle's code
            // holds the string written by formatDateTime below.
            val firstTime = DateTimeUtils.parseToMillis(symbol.time, "yyyy-M-d H:m:s")
            val lastKline = klines[klineCount - 1]
            val lastTime = DateTimeUtils.parseToMillis(lastKline.code, "yyyy-M-d H:m:s")
            val marketInfo = MarketCache.loadMarketInfo(ViewUtils2.getApp(), symbol.market)
            val updateTime = symbol.time
            val tradeTimeId = symbol.tradeTimeId
            // A push outside the trading session is dropped before the engine is touched.
            if (!isInTradeTime(marketInfo, updateTime, tradeTimeId)) {
                return
            }
            if (symbol.isPushingNothing) return

            // The trade time for the symbol's id takes precedence; the market's own firstOpen is
            // the fallback.
            val tradeTime = MarketCache.getTradeTime(tradeTimeId)
            val firstOpenTime = tradeTime?.firstOpen ?: marketInfo.firstOpen
            engine.reset(marketInfo, tradeTime)
            engine.process(firstTime, lastTime, pushTime, pushVolume, firstOpenTime)
            // The engine's verdict selects one path: restamp the last candle in place, append a
            // fresh candle, or change nothing.
            if (engine.isUpdating) {
                val updateTime = engine.currentTimestamp
                symbol.update(lastKline)
                lastKline.code = DateTimeUtils.formatDateTime(updateTime)
                lastKline.timestamp = updateTime
            } else if (engine.isNewBar) {
                val newTime = engine.currentTimestamp
                val newKline = Candle()
                symbol.updateForAddition(newKline, lastKline.prevClose, lastKline.open, lastKline.decimals)
                newKline.code = DateTimeUtils.formatDateTime(newTime)
                newKline.timestamp = newTime
                klines.add(newKline)
                // addedCount is an out-parameter whose first slot counts appended bars, so callers
                // must pass at least one element.
                if (addedCount != null) ++addedCount[0]
                PrintUtils.debugLog.d("[PUSH]", "追加一根新K线:" + newKline.toSummary())
            }
            // Runs on every push that reaches the engine, even when no candle changed, and
            // receives the live helperKlines list while the lock is held.
            updateKlineForPushing.invoke(klines)

        }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * Builds a range query and routes the response through KlineDataSetCallback, which fills
     * klines or helperKlines.
     */
    private fun requestKlines(stock: SimpleStock, helper: TrendChartData, endTime: String, fillMode: Int, callback: ResultCallback2<List<Candle>>) {
        val isRealTime = helper.isRealTime
        val marketInfo = MarketCache.getMarketInfo(stock.marketId)
        // Without cached market info lineCount is 300, so a real-time chart asks for 300 lines and
        // any other for 1500.
        val lineCount = marketInfo?.lineCount ?: 300
        // non-real-time charts request five times the market's line count
        val queryCount = if (isRealTime) lineCount else lineCount * 5
        val api = QuoteRequestApi()
        val mainChartType = 2
        val userGroupMc = IndexCacheUtils.getMainChartWeight(ViewUtils2.getApp())
        val dataSetCallback = KlineDataSetCallback(isRealTime, helper, callback, this)
        // The same endTime is passed as both bounds of the range.
        api.queryKlineByRange(stock, queryCount, userGroupMc, fillMode, mainChartType, endTime, endTime, dataSetCallback)
    }

    /**
     * Checks whether time lies in an open-close window of the trade time loaded for tradeId, using
     * the market info itself as the ITradeTime when none loads.
     */
    private fun isInTradeTime(marketInfo: MarketInfo, time: String, tradeId: Int): Boolean {
        // 查找一个新的交易时间
        val tradeTime: ITradeTime = MarketCache.loadTradeTime(ViewUtils2.getApp(), tradeId) ?: marketInfo
        return TrendHelper.getInstance().hasOCTime(tradeTime, TradeTimeUtils.parseTime(time))
    }
}
