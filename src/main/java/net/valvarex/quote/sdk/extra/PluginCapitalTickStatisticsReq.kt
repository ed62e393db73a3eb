/*
 * Builds a request of type 1224 for one stock; getBody returns null, and getObjectWhenGetBodyNull
 * builds the payload as a JSON array holding one object with market, code and time base.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZJSONParamsWrapper
import dz.app.quote.DZRequest
import org.json.JSONArray

class PluginCapitalTickStatisticsReq (val url: String, private val reqId: Int,
                                      private val stock: DZRequest.DZStockParams,
                                      private val timeBase: Int = 0): PluginRequest(url) {


    override fun getIntReqId(): Int = reqId

    override fun getReqType(): Int = 1224

    override fun getBody(): DZJSONParamsWrapper? = null

    override fun getObjectWhenGetBodyNull(): Any {
        return JSONArray().apply {
            val js = DZJSONParamsWrapper()
            js.put("Market", stock.market_id)
            js.put("Code", stock.code)
            // TimeBase is 0 when the caller omits it.
            js.put("TimeBase", timeBase)
            put(js.get())
        }
    }

}
