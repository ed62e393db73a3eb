/*
 * Reads three amounts from the reply into a single SymbolIncrement, so dataList holds one entry
 * after each non-null reply.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.market.entity.SymbolIncrement

import net.valvarex.quote.sdk.extra.PluginTResponse

import org.json.JSONObject

class SymbolIncrementResp : PluginTResponse<SymbolIncrement?>() {
  override fun parseBody(response: JSONObject?) {
    if (response != null) {
      dataList.clear()
      // Missing or non-numeric fields become NaN rather than 0, so an absent value can be told
      // apart from a real zero.
      val nowMount = response.optDouble("now_amount", Double.NaN) //当前成交金额
      val incMount = response.optDouble("inc_amount", Double.NaN) //增加金额
      val incRate = response.optDouble("inc_rate", Double.NaN) //上升率
      dataList.add(SymbolIncrement(nowMount, incMount, incRate))
    }
  }
}
