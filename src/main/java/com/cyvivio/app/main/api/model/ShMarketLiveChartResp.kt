/*
 * Turns the whole reply object into one ShMarketLiveChart through JsonUtils, so dataList holds at
 * most one entry. A null reply leaves the earlier data in place.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.ShMarketLiveChart

import org.json.JSONObject

import unnamed.JsonUtils

class ShMarketLiveChartResp : DhResponse<ShMarketLiveChart>() {
  override fun parseBody(response: JSONObject?) {
    if (response != null) {
      dataList.clear()
      val chart = JsonUtils.fromJson(response.toString(), ShMarketLiveChart::class.java)
      dataList.add(chart)
    }
  }
}
