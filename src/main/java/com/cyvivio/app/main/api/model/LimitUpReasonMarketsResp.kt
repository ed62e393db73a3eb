/*
 * Turns the reply into a single LimitUpReasonMarket that holds the trade day and the levels read
 * from the "data" array.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.LimitUpReasonMarket
import com.cyvivio.app.main.api.entity.LimitUpReasonMarketLevel
import org.json.JSONObject
import unnamed.JsonUtils

class LimitUpReasonMarketsResp : DhResponse<LimitUpReasonMarket>() {

    override fun parseBody(response: JSONObject?) {
        response?.run {
            // Cleared first, so a reused response holds only this reply's one entry.
            dataList.clear()
            val tradeDay = optLong("trade_day", 0L)

            val dataObj = optJSONArray("data")
            // A missing "data" array gives null data, not an empty list, and the entry is still
            // added.
            val data = dataObj?.let {
                JsonUtils.jsonToList(it, LimitUpReasonMarketLevel::class.java)
            }
            dataList.add(LimitUpReasonMarket(tradeDay, data))
        }
    }
}
