/*
 * Parses the body's "array" field into BullishStockSubject entities and replaces the contents of
 * dataList with them; a null body leaves dataList untouched.
 */
package net.valvarex.quote.sdk.extra

import net.valvarex.quote.sdk.entity.BullishStockSubject
import org.json.JSONObject
import unnamed.JsonUtils

class PluginBullishStockSubjectResp : PluginTResponse<BullishStockSubject>() {

    override fun parseBody(body: JSONObject?) {
        body?.let { json ->
            val list = JsonUtils.parseList(json.optJSONArray("array"), BullishStockSubject::class.java)
            dataList.clear()
            dataList.addAll(list)
        }
    }
}
