/*
 * Reads the "names" array into strings that replace dataList. getJSONArray throws when the key is
 * missing; a null body changes nothing.
 */
package com.cyvivio.app.main.api.model

import org.json.JSONObject
import unnamed.JsonUtils

class LimitUpBlockFilterResp : DhResponse<String>() {

    override fun parseBody(body: JSONObject?) {
        body?.let {
            val names = it.getJSONArray("names")
            val list = JsonUtils.parseList(names, String::class.java)
            dataList.clear()
            dataList.addAll(list)
        }
    }
}
