/*
 * Builds a generic sort request whose response type is chosen by the caller. The class passed in
 * is stored as className, and the body sends the market ids, the field names and the paging values
 * from SortParams.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

import org.json.JSONArray

class SortServiceReq(
    url: String? = "",
    reqId: String? = "",
    private val responseClass: Class<*>,
    private val fields: List<String>,
    private val markets: IntArray,
    private val sortParams: SortParams
) : DhRequest(url, reqId) {

    /**
     * Runs at construction, so className already names the caller's response class before getBody
     * is ever called.
     */
    init {
        className = responseClass.name
    }

    override fun getBody(): DZJSONParamsWrapper {
        val body = DZJSONParamsWrapper()
        val jsonMarkets = JSONArray()
        val jsonList = JSONArray()
        // Each market id becomes one array element, in the given order; an empty IntArray sends an
        // empty array.
        for (market in markets) {
            jsonMarkets.put(market)
        }

        for (s in fields){
            jsonList.put(s)
        }

        body.put("markets", jsonMarkets)
        body.put("fields", fields)

        body.put("begin", sortParams.begin)
        body.put("count", sortParams.count)
        body.put("sort_field", sortParams.sort_field)
        body.put("desc", sortParams.desc)
        return body
    }

    override fun getSf(): Int {
        return 1
    }

    override fun getMf(): Int {
        return 104
    }
}
