/*
 * Builds the service 20 request. getBody writes the trade day as a Long, then the limit-up
 * condition under the key from getConditionKey, then the paging and sort fields from SortParams.
 * It adds a bn_filter object only when both a type and block names are given. Subclasses keep this
 * body and change only the service code, condition key and reply class.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper
import org.json.JSONArray
import org.json.JSONObject
import unnamed.NumberFormats

open class LimitUpQueueReq(url: String? = "", reqId: String? = "",
                           private val tradeDay: String? = null,
                           private val limitUpCondition: String, private val sortParams: SortParams,
                           private val type: String? = null ,
                           private val blockNames: List<String>? = null) : DhRequest(url, reqId) {

    override fun getSf(): Int {
        return 20
    }

    override fun getBody(): DZJSONParamsWrapper {
        val req = DZJSONParamsWrapper()

        // The tradeDay string goes through NumberFormats.parseLongOrDefault with 0 as the
        // fallback, and the default tradeDay is null.
        req.put("trade_day", NumberFormats.parseLongOrDefault(tradeDay, 0))
        // Reading the key through an open method lets subclasses rename it without copying this
        // body.
        req.put(getConditionKey(), limitUpCondition)

        req.put("sort_field", sortParams.sort_field)
        req.put("begin", sortParams.begin)
        req.put("count", sortParams.count)
        req.put("desc", sortParams.desc)

        // Both values are needed, so with only one of them no filter is sent. An empty blockNames
        // list still sends bn_filter with an empty names array.
        if (type != null && blockNames != null) {
            val bnFilter = JSONObject()
            val blocks = JSONArray()
            blockNames.forEach {
                blocks.put(it)
            }
            bnFilter.put("type", type)
            bnFilter.put("names", blocks)
            req.put("bn_filter", bnFilter)
        }

        return req
    }

    override fun getRespClass(): String {
        return LimitUpQueueResp::class.java.name
    }

    open fun getConditionKey(): String {
        return "lim_up_n_cond"
    }
}
