/*
 * Request for profit effect data over a day range, with sorting and paging taken from SortParams;
 * its reply is parsed by ProfitEffectResp.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper
import org.json.JSONArray
import unnamed.NumberUtils

class ProfitEffectReq(
    url: String? = "",
    reqId: String? = "",
    private val firstDay: String? = null,
    private val lastDay: String? = null,
    private val sortParams: SortParams
) : DhRequest(url, reqId) {
    override fun getSf(): Int = 10

    override fun getRespClass(): String = ProfitEffectResp::class.java.name

    override fun getBody() = DZJSONParamsWrapper().apply {
        // The four sort and paging keys are copied as they stand from sortParams, which the type
        // keeps non-null.
        put("sort_field", sortParams.sort_field)
        put("begin", sortParams.begin)
        put("count", sortParams.count)
        put("desc", sortParams.desc)
        // day_range is a two-element array, first day then last day, each a long with a 0L
        // fallback, so swapping the puts would swap the range ends.
        val array = JSONArray()
        array.put(NumberUtils.parseLongOrDefault(firstDay, 0L))
        array.put(NumberUtils.parseLongOrDefault(lastDay, 0L))
        put("day_range", array)
    }
}
