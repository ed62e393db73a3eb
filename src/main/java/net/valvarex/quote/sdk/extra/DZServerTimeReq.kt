/*
 * Requests the server time: the body is empty JSON, getMf returns 10, getSf returns 1, and the
 * reply is parsed by DZServerTimeResp.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZJSONParamsWrapper
import dz.app.quote.DZRequest

class DZServerTimeReq(url: String, reqId: String?) : DZRequest(
    url, reqId
) {

    override fun getMf(): Int {
        return 10
    }

    override fun getSf(): Int {
        return 1
    }

    override fun getRespClass(): String {
        return DZServerTimeResp::class.java.name
    }

    override fun getBody(): DZJSONParamsWrapper {
        return DZJSONParamsWrapper()
    }
}
