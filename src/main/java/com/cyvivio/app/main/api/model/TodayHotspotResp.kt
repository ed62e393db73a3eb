/*
 * Parses the hotspot reply into one TodayHotspot that holds the trade day, the total count and a
 * list of Hotspot.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.Hotspot
import com.cyvivio.app.main.api.entity.TodayHotspot

import dz.app.quote.DZUtils

import org.json.JSONObject

class TodayHotspotResp : DhResponse<TodayHotspot>() {
  override fun parseBody(repsonse: JSONObject?) {
    if (repsonse != null) {
      dataList.clear()
      val tradeDay = repsonse.optLong("trade_day", 0L) //交易日
      val count = repsonse.optInt("total_count", 0) //总数
      // DZUtils.parseList reads the reply's fields and data arrays and uses the creator to make
      // each Hotspot. A missing trade_day or total_count falls back to 0.
      val list = DZUtils.parseList<Hotspot?>(repsonse, "fields", "data", object : DZUtils.MCreator<Hotspot?> {
        override fun createT(): Hotspot {
          return Hotspot()
        }
      })
      dataList.add(TodayHotspot(tradeDay, count, list))
    }
  }
}
