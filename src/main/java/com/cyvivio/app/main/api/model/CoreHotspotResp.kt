/*
 * Turns the fields/data table of a response into CoreHotspot beans held in dataList.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.CoreHotspot
import dz.app.quote.DZUtils
import org.json.JSONArray
import org.json.JSONObject
import unnamed.JsonUtils

class CoreHotspotResp: DhResponse<CoreHotspot>() {

    override fun parseBody(response: JSONObject?) {
        if (response == null) return

        val array = response.optJSONArray("fields")
        val data = response.optJSONArray("data")
        val list = DZUtils.readContents(DZUtils.readFields(array), data)
        // The rows from readContents are wrapped back into a JSONArray so JsonUtils.parseArray can
        // map them onto CoreHotspot.
        val asset = JsonUtils.parseArray(JSONArray(list), CoreHotspot::class.java)
        dataList.clear()
        dataList.addAll(asset)
    }
}
