/*
 * Builds the capital-flow plugin request for one stock, with type 1419, the caller's reqId and a
 * body of market, code and time, where time is 0 when tradeDay is null or empty.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZJSONParamsWrapper
import dz.app.quote.DZRequest
import unnamed.DateTimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 资金动向插件请求
 */
class PluginCapitalTrendReq(val url: String, val reqId: Int, val stock: DZRequest.DZStockParams, val tradeDay: String? = null) : PluginRequest(url) {
    override fun getReqType(): Int = 1419

    override fun getIntReqId(): Int = reqId

    override fun getBody(): DZJSONParamsWrapper = DZJSONParamsWrapper().apply {
        put("market", stock.market_id)
        put("code", stock.code)
        if (tradeDay.isNullOrEmpty()) {

            put("time", 0)

        } else {

            // 请求指定日期资金动向时，需要传秒
            val formatDate = DateTimeUtils.reformatDate(tradeDay, "yyyy-MM-dd HH:mm:ss", "yyyyMMdd")
            // The yyyyMMdd string has no clock part, so parsing gives that day's midnight in the
            // default time zone in milliseconds, and dividing by 1000 turns it into seconds.
            put("time", (SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(formatDate)?.time ?: 0L) / 1000)

        }
    }
}
