/*
 * Request that carries only the trade day; its reply is parsed by LossEffectResp.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper
import unnamed.NumberUtils

class LossEffectReq(
    url: String? = "",
    reqId: String? = "",
    private val tradeDay: String? = null
) : DhRequest(url, reqId) {
    override fun getSf(): Int = 7

    override fun getRespClass(): String = LossEffectResp::class.java.name

    override fun getBody() = DZJSONParamsWrapper().apply {
        // The day is sent as a long with 0L as the fallback, like the other trade-day requests
        // here.
        put("trade_day", NumberUtils.parseLongOrDefault(tradeDay, 0L))
    }
}
