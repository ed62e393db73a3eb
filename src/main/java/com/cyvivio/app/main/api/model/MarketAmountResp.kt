/*
 * Replaces dataList with MarketAmount rows read from the reply's fields/data pair by
 * DZUtils.parseList, and the lambda builds each row fresh.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.MarketAmount
import dz.app.quote.DZUtils
import org.json.JSONObject

class MarketAmountResp: DhResponse<MarketAmount>() {
    override fun parseBody(response: JSONObject?) {
        response?.run {
            dataList.clear()
            val data = DZUtils.parseList(this, "fields", "data") { MarketAmount() }
            dataList.addAll(data)
        }
    }
}
