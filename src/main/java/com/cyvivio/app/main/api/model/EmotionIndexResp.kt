/*
 * Turns a reply body into EmotionIndex items by passing the "fields" and "data" keys to
 * DZUtils.parseList, then replaces the whole dataList with that result; a null body leaves the old
 * list unchanged.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.EmotionIndex
import dz.app.quote.DZUtils
import org.json.JSONObject

class EmotionIndexResp : DhResponse<EmotionIndex>() {

    override fun parseBody(body: JSONObject?) {
        body?.let {json ->
            val list = DZUtils.parseList(json, "fields", "data") {
                EmotionIndex()
            }
            dataList.clear()
            dataList.addAll(list)
        }
    }
}
