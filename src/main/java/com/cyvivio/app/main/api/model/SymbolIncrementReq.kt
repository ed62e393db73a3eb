/*
 * Builds the plugin request for symbol increments. Each SimpleStock becomes a market-and-code
 * object in sym_list, and the overrides report the request type and the integer request id.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZJSONParamsWrapper

import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.extra.PluginRequest

import org.json.JSONArray
import org.json.JSONObject

class SymbolIncrementReq(url: String, private val reqId: Int= 0, private val stocks: List<SimpleStock>) : PluginRequest(url) {

  override fun getReqType(): Int {
    return 1427 //请求类型
  }

  override fun getIntReqId(): Int {
    return reqId
  }

  override fun getBody(): DZJSONParamsWrapper {
    val body = DZJSONParamsWrapper()
    val array = JSONArray()
    // Stocks are sent in list order; an empty list still sends sym_list, as an empty array.
    for (stock in stocks) {
      val obj = JSONObject()
      obj.put("market", stock.marketId) //市场代码
      obj.put("code", stock.code) //证券代码
      array.put(obj)
    }
    body.put("sym_list", array)
    return body
  }
}
