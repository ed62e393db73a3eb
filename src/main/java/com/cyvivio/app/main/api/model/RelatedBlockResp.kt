/*
 * Replaces dataList with RelatedBlock rows read from the reply's fields/data pair by
 * DZUtils.parseList, and the lambda builds each row fresh.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.RelatedBlock
import dz.app.quote.DZUtils
import org.json.JSONObject

class RelatedBlockResp : DhResponse<RelatedBlock>() {

    override fun parseBody(response: JSONObject?) {
        response?.run {
            dataList.clear()
            val data = DZUtils.parseList(this, "fields", "data") { RelatedBlock() }
            dataList.addAll(data)
        }
    }
}
