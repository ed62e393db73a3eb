/*
 * Builds the market live chart request: the body carries a numeric trade day and a flag for
 * rise-rate level grouping, and getRespClass names ShMarketLiveChartResp to parse the reply.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

import unnamed.NumberFormats

class ShMarketLiveChartReq(url: String?= "", reqId: String?= "", private val tradeDay: String? = null, private val needRiseRateLevel: kotlin.Boolean= true) : DhRequest(url, reqId) {
  override fun getRespClass(): String {
    return ShMarketLiveChartResp::class.java.name
  }

  override fun getSf(): Int {
    return 3
  }

  override fun getBody(): DZJSONParamsWrapper {
    val body = DZJSONParamsWrapper()
    // The trade day string is parsed with 0L as the fallback, so a null tradeDay is sent as 0.
    val th = NumberFormats.parseLongOrDefault(tradeDay, 0L)
    body.put("trade_day", th) //交易日
    body.put("need_rr_level", needRiseRateLevel) //是否需要涨跌幅分类,true-需要,false-不需要
    return body
  }
}
