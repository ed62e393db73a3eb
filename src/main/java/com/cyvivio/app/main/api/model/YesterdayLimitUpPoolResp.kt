/*
 * Parses the response body into a single YesterdayLimitUpPool entry that pairs the trade day with
 * the LimitUpPool rows read from the "fields" and "data" arrays. A null body leaves dataList
 * untouched.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.LimitUpPool
import com.cyvivio.app.main.api.entity.YesterdayLimitUpPool
import dz.app.quote.DZUtils
import org.json.JSONObject

class YesterdayLimitUpPoolResp : DhResponse<YesterdayLimitUpPool>() {
    override fun parseBody(response: JSONObject?) {
        response?.apply {
            dataList.clear()
            // A missing trade_day becomes 0.
            val tradeDay = optLong("trade_day", 0)
            val list = DZUtils.parseList<LimitUpPool>(this, "fields", "data") {
                LimitUpPool()
            }
            dataList.add(YesterdayLimitUpPool(tradeDay, list))
        }
    }
}
