/*
 * Parses a response into IndustryInfo items: each element of "array" is read as a BaseBlock and
 * wrapped in an IndustryInfo.
 */
package net.valvarex.quote.sdk.extra

import net.valvarex.quote.sdk.entity.IndustryInfo
import org.json.JSONObject
import unnamed.JsonUtils

//响应 net/valvarex/quote/sdk/extra/PluginQueryBlockByStockResp.kt
class PluginQueryBlockByStockResp : PluginTResponse<IndustryInfo>() {

    override fun parseBody(response: JSONObject) {
        // Clearing before the try means a missing array leaves dataList empty, and a parse failure
        // leaves it empty or partly filled, with the exception only printed, not thrown.
        dataList.clear()
        try {
            // 板块列表
            val list = response.optJSONArray("array")
            if (list != null) {
                list.let { JsonUtils.parseList(it, BaseBlock::class.java) }.forEach {
                    dataList.add(IndustryInfo(it))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }


    data class BaseBlock(
            var BlockMarket: Int? = 0,
            var BlockCode: String? = "",
            var BlockID: String? = "",
            var BlockName_T: String? = "",
            var BlockName: String? = "",
            var AvgRise: Double? = Double.NaN,
            var WeightRise: Double? = Double.NaN
    ) {
        /**
         * Shows only market, code, id and BlockName, leaving out BlockName_T and both rise values.
         */
        override fun toString(): String {
            return "[$BlockMarket, $BlockCode, $BlockID, $BlockName]"
        }
    }
}
