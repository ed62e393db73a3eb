/*
 * Request that sends an aim string plus a [last day, count] pair; its reply is parsed by
 * MarketAmountResp.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper
import org.json.JSONArray
import unnamed.NumberUtils

class MarketAmountReq(
    url: String? = "",
    reqId: String? = "",
    private val aim: String,
    private val lastDay: String? = null,
    private val count: Int = 100,
) : DhRequest(url, reqId) {



    override fun getSf(): Int = 9


    override fun getRespClass(): String = MarketAmountResp::class.java.name


    override fun getBody() = DZJSONParamsWrapper().apply {
        // Order matters: index 0 is the last day as a long with a 0L fallback, and index 1 is the
        // count. For example, a count of 30 gives [day,30].
        val array = JSONArray()
        array.put(NumberUtils.parseLongOrDefault(lastDay, 0L))
        array.put(count)
        put("aim", aim)
        put("last_count", array)
    }
}
