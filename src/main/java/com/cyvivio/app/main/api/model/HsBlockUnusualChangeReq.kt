/*
 * Requests service 30 with last_id and count in its body. last_id is null unless the caller
 * supplies one, and count defaults to 3. Replies are parsed by HsBlockUnusualChangeResp.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

class HsBlockUnusualChangeReq(url: String? = "", reqId: String? = "",
                              private val lastId: String? = null,
                              private val count: Int = 3) : DhRequest(url, reqId) {

    override fun getSf(): Int {
        return 30
    }

    override fun getBody(): DZJSONParamsWrapper {
        val req = DZJSONParamsWrapper()
        req.put("last_id", lastId)
        req.put("count", count)
        return req
    }

    override fun getRespClass(): String {
        return HsBlockUnusualChangeResp::class.java.name
    }
}
