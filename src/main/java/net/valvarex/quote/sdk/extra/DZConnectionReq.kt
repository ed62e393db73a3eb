/*
 * Request with an empty JSON body and 0 from getSf, whose reply is parsed as DZResultResp; getMf
 * is left to DZRequest.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZJSONParamsWrapper
import dz.app.quote.DZRequest
import dz.app.quote.model.DZResultResp

class DZConnectionReq(url: String) : DZRequest(url) {

    override fun getSf(): Int {
        return 0
    }

    override fun getRespClass(): String {
        return DZResultResp::class.java.name
    }

    override fun getBody(): DZJSONParamsWrapper {
        return DZJSONParamsWrapper()
    }
}
