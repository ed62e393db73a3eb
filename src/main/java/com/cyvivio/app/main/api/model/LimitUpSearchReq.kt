/*
 * Search request that sends a code, a limit of 100 by default, and market and block id filters as
 * JSON arrays; its reply is parsed by LimitUpSearchResp.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper
import org.json.JSONArray

open class LimitUpSearchReq(
    url: String? = "",
    reqId: String? = "",
    private val code: String = "",
    private val limit: Int = 100,
    private val markets : List<Int>,
    private val blocks : List<Int>
) : DhRequest(url, reqId){
    override fun getSf(): Int = 50

    override fun getRespClass(): String = LimitUpSearchResp::class.java.name

    /**
     * This takes no arguments, so it does not clash with List.get(index). It copies the ints into
     * a new JSONArray in list order; for example, listOf(3, 7) becomes [3,7], and an empty list
     * gives [].
     */
    private fun List<Int>.get() = JSONArray().apply {
        this@get.iterator().forEach {
            put(it)
        }
    }
    override fun getBody() = DZJSONParamsWrapper().apply {
        put("limit", limit)
        put("code", code)
        put("marketlists", markets.get())
        put("blockidlists", blocks.get())
    }
}
