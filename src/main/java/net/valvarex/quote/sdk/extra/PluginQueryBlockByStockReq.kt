/*
 * Builds the plugin request of type 1253, whose body carries the stock's Market and Code with Type
 * and Level, and Level is 0 unless given.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZJSONParamsWrapper

//请求 net/valvarex/quote/sdk/extra/PluginQueryBlockByStockReq.kt
class PluginQueryBlockByStockReq(url: String, var reqId: Int, var market: Int, var code: String, var type: Int, var level: Int = 0) : PluginRequest(url) {
    override fun getReqType() = 1253
    override fun getIntReqId(): Int = reqId
    override fun getBody(): DZJSONParamsWrapper = DZJSONParamsWrapper().apply {
        put("Market", market)
        put("Code", code)
        put("Type", type)
        put("Level", level)
    }
}
