/*
 * Request whose JSON body holds only the trade day; its reply is parsed by
 * LimitUpReasonMarketsResp.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper
import unnamed.NumberUtils

class LimitUpReasonMarketsReq(
    url: String? = "",
    reqId: String? = "",
    private val tradeDay: String? = null
) : DhRequest(url, reqId) {

    override fun getSf(): Int = 25

    override fun getRespClass(): String = LimitUpReasonMarketsResp::class.java.name

    override fun getBody() = DZJSONParamsWrapper().apply {
        // The string day is sent as a long, not a string, with 0L as the fallback given to the
        // parser.
        put("trade_day", NumberUtils.parseLongOrDefault(tradeDay, 0L))
    }

}
