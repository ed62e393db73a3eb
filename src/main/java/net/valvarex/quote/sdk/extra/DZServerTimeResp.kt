/*
 * Stores the body's time string as the only entry of dataList.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZTResponse

import org.json.JSONObject

class DZServerTimeResp : DZTResponse<String>() {
    override fun parseBody(body: JSONObject?) {
        val time = body?.optString("time")
        // A null body or a missing or empty time keeps the previous contents of dataList.
        if (!time.isNullOrEmpty()){
            dataList.clear()
            dataList.add(time)
        }
    }
}
