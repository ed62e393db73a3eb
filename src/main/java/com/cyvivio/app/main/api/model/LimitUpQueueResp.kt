/*
 * Turns a non-null body into exactly one LimitUpQueue: the trade day plus the stock rows read from
 * the "fields"/"data" columns.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.LimitUpQueue
import com.cyvivio.app.main.api.entity.LimitUpQueueStock
import dz.app.quote.DZUtils
import org.json.JSONObject

/**
 * 涨停梯队响应：一个交易日和它的股票行（"fields"/"data"），列表里至多一个 LimitUpQueue。
 */
open class LimitUpQueueResp : DhResponse<LimitUpQueue>() {
    override fun parseBody(response: JSONObject?) {
        response?.apply {
            dataList.clear()
            // A missing trade_day becomes 0.
            val tradeDay = optLong("trade_day", 0)
            val list = DZUtils.parseList<LimitUpQueueStock>(this, "fields", "data") {
                LimitUpQueueStock()
            }
            dataList.add(LimitUpQueue(tradeDay, list))
        }
    }
}
