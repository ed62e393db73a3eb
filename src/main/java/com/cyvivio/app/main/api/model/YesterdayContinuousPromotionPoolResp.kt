package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.LimitUpPool
import com.cyvivio.app.main.api.entity.YesterdayLimitUpPool
import dz.app.quote.DZUtils
import org.json.JSONObject

/**
 * 昨日连板池响应：一个交易日和它的涨停池行，结构与 [YesterdayLimitUpPoolResp] 相同。
 */
class YesterdayContinuousPromotionPoolResp : DhResponse<YesterdayLimitUpPool>() {
    override fun parseBody(response: JSONObject?) {
        response?.apply {
            dataList.clear()
            val tradeDay = optLong("trade_day", 0)
            val list = DZUtils.parseList<LimitUpPool>(this, "fields", "data") {
                LimitUpPool()
            }
            dataList.add(YesterdayLimitUpPool(tradeDay, list))
        }
    }
}
