/*
 * Builds the plugin request of type 1260 with Market, Type, Code and Time; any argument not given
 * sends 0 or an empty code.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZJSONParamsWrapper

class PluginRaiseFallReq(var url: String, var reqId: Int = 0, var type: Int = 0, var market: Int = 0, var code: String = "", var time: Long = 0) : PluginRequest(url) {
    override fun getReqType(): Int = 1260

    override fun getIntReqId(): Int = reqId

    override fun getBody(): DZJSONParamsWrapper = DZJSONParamsWrapper().apply {
        put("Market", market)
        put("Type", type)
        put("Code", code)
        put("Time", time)
    }
}
