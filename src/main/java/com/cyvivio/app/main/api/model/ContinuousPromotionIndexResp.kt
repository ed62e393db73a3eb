/*
 * Parses the fields/data table into PromotionData rows and stamps each with the response's
 * top-level market and code.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.PromotionData
import dz.app.quote.DZUtils
import org.json.JSONObject

class ContinuousPromotionIndexResp: DhResponse<PromotionData>() {

    override fun parseBody(response: JSONObject?) {
        if (response != null) {
            // A missing market or code falls back to 0 or an empty string.
            val market = response.optInt("market", 0)
            val code = response.optString("code", "")
            val fieldsChild = "fields"
            val dataChild = "data"
            val list = DZUtils.parseList(response, fieldsChild, dataChild) { PromotionData() }
            // These values overwrite whatever parseList left in each row.
            list.forEach {
                it.market = market
                it.code = code
            }
            dataList.clear()
            dataList.addAll(list)
        }
    }
}
