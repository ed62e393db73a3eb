/*
 * Builds the plugin request of type 1402 for one stock, whose body sends only its Market and Code.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZJSONParamsWrapper

//请求 net/valvarex/quote/sdk/extra/PluginQueryTrendIndexReq
class PluginQueryTrendIndexReq(url: String, var reqId: Int, var market: Int, var code: String) : PluginRequest(url) {
    override fun getReqType() = 1402
    override fun getIntReqId(): Int = reqId
    override fun getBody(): DZJSONParamsWrapper = DZJSONParamsWrapper().apply {
        put("Market", market)
        put("Code", code)
    }
}
