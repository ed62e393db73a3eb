/*
 * Turns the StaticList array of a plugin response body into RaiseFallDistribution entries, parsing
 * each element into a RaiseFallBean first and keeping the results in the inherited dataList.
 */
package net.valvarex.quote.sdk.extra

import net.valvarex.quote.sdk.entity.RaiseFallDistribution
import org.json.JSONObject
import unnamed.JsonUtils

class PluginRaiseFallResp : PluginTResponse<RaiseFallDistribution>() {
    /**
     * All counters are nullable and default to 0; the field names are used as they stand.
     */
    data class RaiseFallBean(
            var Time: Long? = 0,
            var RasieLimit: Int? = 0,
            var FallLimit: Int? = 0,
            var Raise: Int? = 0,
            var NoChange: Int? = 0,
            var Fall: Int? = 0,
            var Rasie7ToLimit: Int? = 0,
            var Rasie5To7: Int? = 0,
            var Rasie2To5: Int? = 0,
            var Rasie0To2: Int? = 0,

            var Fall7ToLimit: Int? = 0,
            var Fall5To7: Int? = 0,
            var Fall2To5: Int? = 0,
            var Fall0To2: Int? = 0
    )
    override fun parseBody(response: JSONObject) {
        try {
            // A missing StaticList leaves dataList as it was, and only a present array clears and
            // refills it.
            response.optJSONArray("StaticList")?.let { jArr ->
                dataList.clear()

                val parseList = JsonUtils.parseList(jArr, RaiseFallBean::class.java)
                parseList.forEach {  bean ->
                    dataList.add(
                            RaiseFallDistribution(bean)
                    )
                }
            }
        } catch (ex : Exception) {
            ex.printStackTrace()
            // Clearing on failure drops any entries added before the exception, so callers get
            // either the full list or an empty one.
            dataList.clear()
        }
    }
}
