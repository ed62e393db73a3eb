/*
 * Flattens the reply's "symbol" array into dataList, with one LimitUpSearch for each element,
 * through JsonUtils.jsonToList.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.LimitUpSearch
import org.json.JSONObject
import unnamed.JsonUtils

open class LimitUpSearchResp :DhResponse<LimitUpSearch>(){
    override fun parseBody(response: JSONObject?) {
        response?.run {
            dataList.clear()
            val symbolArray = optJSONArray("symbol")
            // A missing "symbol" array leaves dataList empty after the clear.
            symbolArray?.run {
                val data = JsonUtils.jsonToList(this, LimitUpSearch::class.java)
                dataList.addAll(data)
            }
        }
    }

}
