/*
 * Builds the today-hotspot request. The body combines the trade day, a three-day rise-rate flag,
 * the paging values from SortParams and, when present, a list of InputSortData entries.
 * TodayHotspotResp parses the reply.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

import org.json.JSONArray
import org.json.JSONObject

import unnamed.NumberFormats

class TodayHotspotReq(url: String?= "", reqId: String?= "", private val tradeDay: String? = null, private val need3DayRiseRate: kotlin.Boolean= false, private val sortParams: SortParams, private val inputSortDataList: List<TodayHotspotReq.InputSortData>? = null) : DhRequest(url, reqId) {

  /**
   * One entry of the optional data array: eid and code are sent nested under top_stock, and
   * in_time and block_id at the top level of the entry.
   */
  class InputSortData(val in_time: String?= "", val block_id: Int?= 0, val eid: Int?= -1, val code: String?= "")

  override fun getRespClass(): String {
    return TodayHotspotResp::class.java.name
  }

  override fun getSf(): Int {
    return 6
  }

  override fun getBody(): DZJSONParamsWrapper {
    val body = DZJSONParamsWrapper()
    // The trade day is parsed with 0L as the fallback, so a null tradeDay is sent as 0.
    val th = NumberFormats.parseLongOrDefault(tradeDay, 0L) //交易日
    body.put("trade_day", th)
    body.put("need_3_day_rr", need3DayRiseRate) //是否需要 3 日涨跌幅
    // A null sort field is sent as an empty string, so the value put here is never null.
    body.put("sort_field", if (sortParams.sort_field == null) "" else sortParams.sort_field)
    body.put("begin", sortParams.begin)
    body.put("count", sortParams.count)
    body.put("desc", sortParams.desc)
    // Both a null list and an empty list leave out the data key entirely. For example, one entry
    // with block_id 5 and eid 1 becomes {in_time, block_id: 5, top_stock: {eid: 1, code}}.
    if (!inputSortDataList.isNullOrEmpty()) {
      val array = JSONArray()
      for (data in inputSortDataList) {
        val obj = JSONObject()
        val topStock = JSONObject()
        obj.put("in_time", data.in_time)
        obj.put("block_id", data.block_id)
        topStock.put("eid", data.eid)
        topStock.put("code", data.code)
        obj.put("top_stock", topStock)
        array.put(obj)
      }
      body.put("data", array)
    }
    return body
  }
}
