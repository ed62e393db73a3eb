/*
 * Parses a response into VolumeRateIndex items and stamps each one with the Market and Code read
 * from the body's top level.
 */
package net.valvarex.quote.sdk.extra

import net.valvarex.quote.sdk.entity.VolumeRateIndex
import org.json.JSONObject
import unnamed.JsonUtils

//net/valvarex/quote/sdk/extra/PluginQueryTrendIndexResp
class PluginQueryTrendIndexResp : PluginTResponse<VolumeRateIndex>() {

    override fun parseBody(body: JSONObject?) {
        body?.let { parseBodyImpl(it) }
    }

    private fun parseBodyImpl(body: JSONObject) {
        // A null body leaves dataList alone, but a body without "Body" clears it; a missing Market
        // becomes 0 and a missing Code an empty string.
        dataList.clear()
        val market = body.optInt("Market")
        val code = body.optString("Code")
        body.optJSONArray("Body")?.let { array ->
            JsonUtils.parseList(array, VolumeRateIndex::class.java).forEach {
                it.market = market
                it.code = code
                dataList.add(it)
            }
        }
    }
}
