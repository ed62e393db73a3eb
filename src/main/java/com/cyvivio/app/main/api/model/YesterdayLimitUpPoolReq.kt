/*
 * Builds the yesterday limit-up pool request from a trade day and SortParams. The class is open so
 * that YesterdayContinuousPromotionPoolReq can share this body.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

import unnamed.NumberFormats

open class YesterdayLimitUpPoolReq(url: String? = "", reqId: String? = "", private val tradeDay: String? = null, private val sortParams: SortParams) : DhRequest(url, reqId) {
  override fun getRespClass(): String {
    return YesterdayLimitUpPoolResp::class.java.name
  }

  override fun getSf(): Int {
    return 11
  }

  override fun getBody(): DZJSONParamsWrapper {
    val body = DZJSONParamsWrapper()
    val th = NumberFormats.parseLongOrDefault(tradeDay, 0L)
    body.put("trade_day", th) //交易日
    // Unlike TodayHotspotReq, this puts a null sort_field as it is instead of replacing it with an
    // empty string.
    body.put("sort_field", sortParams.sort_field)
    body.put("begin", sortParams.begin)
    body.put("count", sortParams.count)
    body.put("desc", sortParams.desc)
    return body
  }
}
