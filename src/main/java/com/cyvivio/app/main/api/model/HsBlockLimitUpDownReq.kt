/*
 * Requests service 31 with a body that carries only the count, which is 7 unless the caller gives
 * one. The class is open, so HsLimitDownReq reuses this body and changes only the service code and
 * reply class.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

/**
 * 请求板块涨停跌停数
 */
open class HsBlockLimitUpDownReq(url: String? = "", reqId: String? = "", private val count: Int = 7)
    : DhRequest(url, reqId) {

    override fun getSf(): Int {
        return 31
    }

    override fun getBody(): DZJSONParamsWrapper {
        val req = DZJSONParamsWrapper()
        req.put("count", count)
        return req
    }

    override fun getRespClass(): String {
        return HsBlockLimitUpDownResp::class.java.name
    }
}
