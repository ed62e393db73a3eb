/*
 * Requests service 22 with a body that holds only trade_day. The tradeDay string, null by default,
 * is turned into a Long by NumberFormats.parseLongOrDefault with 0L as the fallback.
 * LimitUpReasonBlocksResp parses the reply.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper
import unnamed.NumberFormats

class LimitUpReasonBlocksReq(url: String? = "", reqId: String? = "",
                             private val tradeDay: String? = null) : DhRequest(url, reqId) {

    override fun getSf(): Int {
        return 22
    }

    override fun getBody(): DZJSONParamsWrapper {
        val req = DZJSONParamsWrapper()

        req.put("trade_day", NumberFormats.parseLongOrDefault(tradeDay, 0L))

        return req
    }

    override fun getRespClass(): String {
        return LimitUpReasonBlocksResp::class.java.name
    }
}
