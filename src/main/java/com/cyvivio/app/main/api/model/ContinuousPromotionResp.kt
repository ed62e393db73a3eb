/*
 * Wraps a whole response into one ContinuousPromotion built from trade_day and the PromotionStock
 * array under data.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.ContinuousPromotion
import com.cyvivio.app.main.api.entity.PromotionStock
import org.json.JSONObject
import unnamed.JsonUtils

class ContinuousPromotionResp: DhResponse<ContinuousPromotion>() {

    override fun parseBody(response: JSONObject?) {
        if (response != null) {
            // A missing trade_day becomes 0.
            val tradeDay = response.optLong("trade_day", 0)
            val dataChild = "data"
            val stocks = JsonUtils.parseArray(response.optJSONArray(dataChild), PromotionStock::class.java)
            val list = ContinuousPromotion(tradeDay, stocks)
            dataList.clear()
            // After a non-null response dataList holds exactly one element.
            dataList.add(list)
        }
    }
}
