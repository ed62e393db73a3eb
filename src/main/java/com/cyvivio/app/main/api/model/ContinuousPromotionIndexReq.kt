/*
 * Builds a request body naming one market and code with a start and end date taken from timePair;
 * getRespClass names ContinuousPromotionIndexResp.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

class ContinuousPromotionIndexReq(url: String? = "", reqId: String? = "", val market: Int, 
                                  val code: String, 
                                  val timePair: Pair<String, String>): DhRequest(url, reqId) {

    override fun getSf(): Int = SF_CONTINUOUS_PROMOTION_INDEX

    override fun getRespClass(): String = ContinuousPromotionIndexResp::class.java.name

    override fun getBody(): DZJSONParamsWrapper {
        val wrapper = DZJSONParamsWrapper()
        wrapper.put("market", market)
        wrapper.put("code", code)
        // The first of timePair is the start date and the second the end, so swapping the pair
        // swaps the range.
        wrapper.put("start_date", timePair.first)
        wrapper.put("end_date", timePair.second)
        return wrapper
    }
}
