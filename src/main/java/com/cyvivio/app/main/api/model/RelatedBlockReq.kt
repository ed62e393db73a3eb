/*
 * Request for blocks related to one code, which sends eid, code and level exactly as given; none
 * of them has a default. Its reply is parsed by RelatedBlockResp.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

class RelatedBlockReq(
    url: String? = "",
    reqId: String? = "",
    private val eid: Int,
    private val code: String,
    private val level: Int
) : DhRequest(url, reqId) {
    override fun getSf(): Int = 33

    override fun getRespClass(): String = RelatedBlockResp::class.java.name

    override fun getBody() = DZJSONParamsWrapper().apply {
        put("eid", eid)
        put("code", code)
        put("level", level)
    }
}
