/*
 * Builds a request body from the trade day plus the sort and paging fields of SortParams;
 * getRespClass names CoreHotspotResp.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

class CoreHotspotReq(url: String? = "", reqId: String? = "", private val tradeDay: String? = "0", private val sortParams: SortParams): DhRequest(url, reqId) {

    override fun getSf(): Int = SF_CORE_HOTSPOT

    override fun getRespClass(): String = CoreHotspotResp::class.java.name

    override fun getBody(): DZJSONParamsWrapper {
        val wrapper = DZJSONParamsWrapper()
        // tradeDay goes out as the string given, "0" by default.
        wrapper.put("trade_day", tradeDay)
        // A null sort_field is put as is.
        wrapper.put("sort_field", sortParams.sort_field)
        wrapper.put("begin", sortParams.begin)
        wrapper.put("count", sortParams.count)
        wrapper.put("desc", sortParams.desc)
        return wrapper
    }
}
