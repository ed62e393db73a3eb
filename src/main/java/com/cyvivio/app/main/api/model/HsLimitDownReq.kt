/*
 * Keeps the parent's count-only body, with a default count of 10 instead of 7, but calls service
 * 32 and parses with HsLimitDownResp.
 */
package com.cyvivio.app.main.api.model

/**
 * 请求跌停板
 */
class HsLimitDownReq(url: String? = "", reqId: String? = "", count: Int = 10)
    : HsBlockLimitUpDownReq(url, reqId, count) {

    override fun getSf(): Int {
        return 32
    }

    override fun getRespClass(): String {
        return HsLimitDownResp::class.java.name
    }
}
