/*
 * Builds the hot-stock plugin request of type 1278, whose body sends ID, empty when ids is null,
 * and Count.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZJSONParamsWrapper

/**
 * Description: 热门个股请求
 */
class PluginHotStockReq(url: String, var reqIntId: Int, var ids: String?, var count: Int) : PluginRequest(url) {
    override fun getReqType(): Int = 1278

    override fun getIntReqId(): Int = reqIntId

    override fun getBody(): DZJSONParamsWrapper = DZJSONParamsWrapper().apply {
        put("ID", ids.orEmpty())
        put("Count", count)
    }
}
