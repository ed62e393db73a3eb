/*
 * Requests service 26 with the trade day sent as the given string under trade_day, unlike
 * LimitUpQueueReq, which converts it to a number first; LimitUpBlockFilterResp parses the reply.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

class LimitUpBlockFilterReq(url: String?, reqId: String? = "", private val tradeDay: String)
    : DhRequest(url, reqId) {

    override fun getSf(): Int {
        return 26
    }

    override fun getBody(): DZJSONParamsWrapper {
        val req = DZJSONParamsWrapper()
        req.put("trade_day", tradeDay)
        return req
    }

    override fun getRespClass(): String {
        return LimitUpBlockFilterResp::class.java.name
    }
}
