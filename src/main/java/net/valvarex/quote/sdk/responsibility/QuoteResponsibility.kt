/*
 * A singleton built on AbstractResponsibility, whose url, client and reqId come from the bound
 * connection. Each request reads one reqId, builds a DZRequest subclass whose getSf and getBody
 * define the packet, and hands it to the client. Tick and trade-time requests pass a mapper and a
 * lambda that re-calls the same method with the retry count the client supplies; the server-time
 * request re-calls itself without one. Subscription requests bypass the packaging helpers and go
 * straight to requestSync or request with their own listener.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.DZJSONParamsWrapper
import dz.app.quote.DZTResponse
import dz.app.quote.DZUtils
import dz.app.quote.bean.DZTradeTime
import dz.app.quote.model.DZQuoteTickResp
import net.valvarex.quote.sdk.Range
import net.valvarex.quote.sdk.RangeType
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.TickType
import net.valvarex.quote.sdk.entity.TickSet
import net.valvarex.quote.sdk.entity.TradeTime
import dz.app.quote.DZRequest
import dz.app.quote.model.DZQuoteTickReq
import dz.app.quote.model.DZResultResp
import net.valvarex.quote.sdk.PushParams
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.extra.DZServerTimeReq
import net.valvarex.quote.sdk.extra.DZServerTimeResp
import org.json.JSONArray
import org.json.JSONObject

/**
 * 行情服务（mf 100）的请求：推送订阅、服务器时间；以及各请求共用的字段表。
 */
object QuoteResponsibility : AbstractResponsibility() {

    /** 订阅推送 */
    const val SF_SUBSCRIBE = 10

    /** 取消订阅推送 */
    const val SF_UNSUBSCRIBE = 11

    /** K 线与分时的字段 */
    @JvmField
    val klineFields: MutableList<String> = mutableListOf("time", "trade_day", "open", "high", "low", "close", "price", "avg", "volume", "amount", "hold", "prev_close")

    /** 分笔的字段 */
    @JvmField
    val tickFields: MutableList<String> = DZQuoteTickReq.DZField.DEF_ALL_FIELDS.toMutableList()

    /**
     * 订阅（add）或取消订阅推送；每个 PushParams 为一只证券和它的推送种类。
     */
    fun requestSubscriptionPush(pushes: List<PushParams>, add: Boolean, isInThread: Boolean = true, listener: Updatable<String>? = null) {
        // reqId is read once, so the request and its listener share the same id.
        val requestId = reqId
        val req = SubscriptionReq(url, requestId, pushes, add)
        val resp = SubscriptionPushResponseListener(requestId, listener)
        // isInThread chooses between requestSync and request. With no bound client, nothing is
        // sent and the listener is never called.
        if (isInThread) client?.requestSync(req, resp) else client?.request(req, resp)
    }

    /** 服务器时间 */
    fun requestServerTime(listener: Updatable<String>?) {
        val requestId = reqId
        // The retry lambda reissues the request with the same listener but no retry count, unlike
        // the methods below.
        client?.requestPackaging(requestId, "服务器时间", DZServerTimeReq(url, requestId), listener, RETRY_COUNT,
                DZServerTimeResp::class.java) { requestServerTime(listener) }
    }

    /**
     * 分笔：rangeType 为 LAST/FIRST 时取 end/begin 之前/之后的 count 笔，为 TIME 时取 [begin, end] 内的。
     */
    fun requestTickList(stock: SimpleStock, tickType: TickType, rangeType: RangeType, listener: Updatable<TickSet>?, retryCount: Int = RETRY_COUNT) {
        val requestId = reqId
        val marketId = stock.marketId
        // A null code is sent as an empty string.
        val code = stock.code ?: ""
        // The when covers every Range, so adding a Range constant needs a new branch here.
        val req = when (rangeType.range) {
            // TIME sends begin and end; count is not used.
            Range.TIME -> DZQuoteTickReq(url, requestId, tickFields, marketId, code, tickType.ordinal,
                    DZQuoteTickReq.DZTickTimeRankParams(rangeType.begin, rangeType.end))
            // FIRST anchors on begin with flag true, while LAST anchors on end with flag false.
            // For example, LAST with end T and count 50 sends (T, 50), false.
            Range.FIRST -> DZQuoteTickReq(url, requestId, tickFields, marketId, code, tickType.ordinal,
                    DZQuoteTickReq.DZTickTimeCountParams(rangeType.begin, rangeType.count), true)
            Range.LAST -> DZQuoteTickReq(url, requestId, tickFields, marketId, code, tickType.ordinal,
                    DZQuoteTickReq.DZTickTimeCountParams(rangeType.end, rangeType.count), false)
        }
        // Each response item goes through TickSetMapper; the retry lambda receives the next retry
        // count from the client.
        client?.requestTransferPackaging(requestId, "分笔明细", req, listener, retryCount, DZQuoteTickResp::class.java,
                { TickSetMapper(it) }) { requestTickList(stock, tickType, rangeType, listener, it) }
    }

    /** 各市场的交易时间（dayCount 为 0 时只取当前交易日） */
    fun requestTradeTime(marketIds: IntArray, dayCount: Int, listener: Updatable<TradeTime>?, retryCount: Int = RETRY_COUNT) {
        val requestId = reqId
        // The mapper receives the requested market ids alongside the response.
        client?.requestTransferPackaging(requestId, "交易时间", TradeTimeReq(url, requestId, marketIds, dayCount), listener, retryCount,
                TradeTimeResp::class.java, TradeTimeMapper(marketIds)) { requestTradeTime(marketIds, dayCount, listener, it) }
    }

    /** body：{"markets":[...], "day_count"} */
    private class TradeTimeReq(url: String, reqId: String, private val marketIds: IntArray, private val dayCount: Int) : DZRequest(url, reqId) {
        /**
         * A fixed sub-function of 21; the reply is parsed by TradeTimeResp.
         */
        override fun getSf(): Int = 21

        override fun getRespClass(): String = TradeTimeResp::class.java.name

        override fun getBody(): DZJSONParamsWrapper = DZJSONParamsWrapper().put("markets", marketIds).put("day_count", dayCount)
    }

    /** 交易时间回包：body {"markets":[{market_id, days:[{day, open, close, sections:[{open, close}], ...}]}]} */
    class TradeTimeResp : DZTResponse<DZTradeTime>() {
        /**
         * Clearing first keeps an earlier parse from leaving rows behind.
         */
        override fun parseBody(body: JSONObject?) {
            dataList.clear()
            dataList.addAll(DZUtils.parseObjects(body?.optJSONArray("markets")) { DZTradeTime() })
        }
    }

    /** body：{"symbols":[{"market_id", "code", "types":["quote", ...]}]} */
    private class SubscriptionReq(url: String, reqId: String, private val pushes: List<PushParams>, private val add: Boolean) : DZRequest(url, reqId) {
        /**
         * One class serves both directions; add selects subscribe or unsubscribe.
         */
        override fun getSf(): Int = if (add) SF_SUBSCRIBE else SF_UNSUBSCRIBE

        override fun getRespClass(): String = DZResultResp::class.java.name

        /**
         * The body is rebuilt from pushes on each call; an empty list sends "symbols": [].
         */
        override fun getBody(): DZJSONParamsWrapper {
            val symbols = JSONArray()
            pushes.forEach { push ->
                symbols.put(JSONObject().apply {
                    put("market_id", push.marketId)
                    put("code", push.code)
                    // The type strings keep the order of each push's pushTypeList.
                    put("types", JSONArray().apply { push.pushTypeList.forEach { put(it.type) } })
                })
            }
            return DZJSONParamsWrapper().put("symbols", symbols)
        }
    }
}
