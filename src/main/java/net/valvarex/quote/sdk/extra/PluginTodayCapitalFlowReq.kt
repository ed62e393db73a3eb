/*
 * Request for one stock's capital flow today, which sends the stock's market id and code as the
 * body under a fixed request type and the caller's id.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZJSONParamsWrapper
import dz.app.quote.DZRequest

class PluginTodayCapitalFlowReq(val url: String, val reqId: Int, val stock: DZRequest.DZStockParams) : PluginRequest(url) {
    override fun getReqType(): Int = PluginRequestType.REQ_TYPE_TODAY_CAPITAL_FLOW

    override fun getBody(): DZJSONParamsWrapper = DZJSONParamsWrapper().apply {
        put("Market", stock.market_id)
        put("Code", stock.code)
    }

    override fun getIntReqId(): Int = reqId

}
