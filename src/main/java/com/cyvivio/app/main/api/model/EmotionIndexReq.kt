/*
 * Builds a service 4 request whose body has one "last_count" entry, and names EmotionIndexResp as
 * the class that parses the reply.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper
import org.json.JSONArray

class EmotionIndexReq(url: String? = "", reqId: String? = "",
                      val tradeDay: Long, val count: Int) : DhRequest(url, reqId) {

    override fun getSf(): Int {
        return 4
    }

    override fun getBody(): DZJSONParamsWrapper {
        val req = DZJSONParamsWrapper()
        // The array is positional, so tradeDay must come before count: tradeDay 5 and count 3 give
        // [5, 3].
        val arrayParam = JSONArray().apply {
            put(tradeDay)
            put(count)
        }
        req.put("last_count", arrayParam)
        return req
    }

    override fun getRespClass(): String {
        return EmotionIndexResp::class.java.name
    }
}
