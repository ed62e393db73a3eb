/*
 * Builds a request body keyed by trade day and block id, with sort and paging fields copied from
 * SortParams; getRespClass names BlockLimitUpChildStockResp as the class for its answer.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

class BlockLimitUpChildStockReq(url: String?, reqId: String? = "",
        private val tradeDay: String, private val sortParams: SortParams, private val blockId: Int) : DhRequest(url, reqId) {

    override fun getSf(): Int = SF_BLOCK_LIMIT_UP_CHILD_STOCKS

    override fun getRespClass(): String = BlockLimitUpChildStockResp::class.java.name

    override fun getBody(): DZJSONParamsWrapper {
        val wrapper = DZJSONParamsWrapper()
        wrapper.put("trade_day", tradeDay)
        // A null sort_field is sent as an empty string, unlike CoreHotspotReq, which puts it
        // unchanged.
        wrapper.put("sort_field", sortParams.sort_field?:"")
        wrapper.put("begin", sortParams.begin)
        wrapper.put("count", sortParams.count)
        wrapper.put("desc", sortParams.desc)
        wrapper.put("block_id", blockId)
        return wrapper
    }
}
