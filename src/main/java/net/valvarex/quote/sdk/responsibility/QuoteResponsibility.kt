package net.valvarex.quote.sdk.responsibility

import dz.app.quote.DZJSONParamsWrapper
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
        val requestId = reqId
        val req = SubscriptionReq(url, requestId, pushes, add)
        val resp = SubscriptionPushResponseListener(requestId, listener)
        if (isInThread) client?.requestSync(req, resp) else client?.request(req, resp)
    }

    /** 服务器时间 */
    fun requestServerTime(listener: Updatable<String>?) {
        val requestId = reqId
        client?.requestPackaging(requestId, "服务器时间", DZServerTimeReq(url, requestId), listener, RETRY_COUNT,
                DZServerTimeResp::class.java) { requestServerTime(listener) }
    }

    /** body：{"symbols":[{"market_id", "code", "types":["quote", ...]}]} */
    private class SubscriptionReq(url: String, reqId: String, private val pushes: List<PushParams>, private val add: Boolean) : DZRequest(url, reqId) {
        override fun getSf(): Int = if (add) SF_SUBSCRIBE else SF_UNSUBSCRIBE

        override fun getRespClass(): String = DZResultResp::class.java.name

        override fun getBody(): DZJSONParamsWrapper {
            val symbols = JSONArray()
            pushes.forEach { push ->
                symbols.put(JSONObject().apply {
                    put("market_id", push.marketId)
                    put("code", push.code)
                    put("types", JSONArray().apply { push.pushTypeList.forEach { put(it.type) } })
                })
            }
            return DZJSONParamsWrapper().put("symbols", symbols)
        }
    }
}
