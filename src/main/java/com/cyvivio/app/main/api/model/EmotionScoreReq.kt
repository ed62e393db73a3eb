/*
 * Requests service 1 with an empty parameter body, so calls differ only by the URL and request id
 * the caller passes; EmotionScoreResp parses the reply.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

class EmotionScoreReq(url: String?, reqId: String? = "") : DhRequest(url, reqId) {

    override fun getSf(): Int {
        return 1
    }

    override fun getBody(): DZJSONParamsWrapper {
        return DZJSONParamsWrapper()
    }

    override fun getRespClass(): String {
        return EmotionScoreResp::class.java.name
    }
}
