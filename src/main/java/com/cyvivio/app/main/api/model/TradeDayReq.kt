/*
 * Requests the trading days within a range. Both bounds are parsed to longs and sent as the
 * two-element day_range array, and getRespClass names TradeDayResp to parse the reply.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

import org.json.JSONArray

import unnamed.NumberFormats

class TradeDayReq(url: String? = "", reqId: String? = "", private val firstDay: String? = null, private val lastDay: String? = null)
  : DhRequest(url, reqId) {
  override fun getRespClass(): String {
    return TradeDayResp::class.java.name
  }

  override fun getSf(): Int {
    return 2
  }

  override fun getBody(): DZJSONParamsWrapper {
    val body = DZJSONParamsWrapper()

    val fd = NumberFormats.parseLongOrDefault(firstDay, 0L) //起始日
    val ld = NumberFormats.parseLongOrDefault(lastDay, 0L) //结束日

    // Order matters here: index 0 holds the first day and index 1 the last day. A null bound is
    // sent as the 0L fallback.
    val array = JSONArray()
    array.put(fd)
    array.put(ld)

    body.put("day_range", array) //交易日范围
    return body
  }
}
