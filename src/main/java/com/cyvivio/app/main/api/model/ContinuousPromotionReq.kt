/*
 * Builds a request whose body holds only the trade day, converted to a Long.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper
import unnamed.NumberUtils

/**
 * 描述：连板晋级
 */
class ContinuousPromotionReq(url: String? = "", reqId: String? = "", private val tradeDay: String?): DhRequest(url, reqId) {

    override fun getSf(): Int = SF_CONTINUOUS_PROMOTION

    override fun getRespClass(): String = ContinuousPromotionResp::class.java.name

    override fun getBody(): DZJSONParamsWrapper {
        val wrapper = DZJSONParamsWrapper()
        // The string goes through NumberUtils.parseLongOrDefault with 0L as fallback, unlike
        // CoreHotspotReq, which sends its string as given.
        wrapper.put("trade_day", NumberUtils.parseLongOrDefault(tradeDay, 0L))
        return wrapper
    }
}
