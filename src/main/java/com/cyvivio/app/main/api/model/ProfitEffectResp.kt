/*
 * Replaces dataList with ProfitEffect rows read from the reply's fields/data pair by
 * DZUtils.parseList, and the lambda builds each row fresh.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.ProfitEffect
import dz.app.quote.DZUtils
import org.json.JSONObject

class ProfitEffectResp: DhResponse<ProfitEffect>() {

    override fun parseBody(response: JSONObject?) {
        response?.run {
            dataList.clear()
            val data = DZUtils.parseList(this, "fields", "data") { ProfitEffect() }
            dataList.addAll(data)
        }
    }
}
