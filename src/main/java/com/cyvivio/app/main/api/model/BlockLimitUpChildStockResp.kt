/*
 * Parses a fields/data table into LimitUpQuantityStockBean rows and replaces dataList with them; a
 * null response leaves dataList as it was.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.market.corehotspot.entity.LimitUpQuantityStockBean
import dz.app.quote.DZUtils
import org.json.JSONObject

class BlockLimitUpChildStockResp: DhResponse<LimitUpQuantityStockBean>() {

    override fun parseBody(response: JSONObject?) {
        if (response != null) {
            val fields = "fields"
            val data = "data"
            // The lambda hands parseList a new empty bean each time it is called.
            val list = DZUtils.parseList(response, fields, data) {
                LimitUpQuantityStockBean()
            }
            dataList.clear()
            dataList.addAll(list)
        }
    }
}
