/*
 * Parses a hot-stock response by reading each element of "array" into a HotStockBean, converting
 * it to HotStock and then swapping the results into dataList.
 */
package net.valvarex.quote.sdk.extra

import net.valvarex.quote.sdk.entity.HotStock
import org.json.JSONObject
import unnamed.AppLogger
import unnamed.JsonUtils

/**
 * Description: 热门个股应答
 */
class PluginHotStockResp : PluginTResponse<HotStock>() {
    class HotStockBean(val Name: String?,
                       val Name_T: String?,
                       val Market: Int,
                       val Code: String?,
                       val Remak: String?) {
        fun toNewHotStock() = HotStock(Name, Name_T, Market, Code, Remak)
    }

    override fun parseBody(body: JSONObject) {
        try {
            val array = body.optJSONArray("array")
            if (array != null) {
                // Items go into a local list first, so an exception partway through is only logged
                // and leaves dataList as it was; a missing array also leaves it unchanged.
                val arrayData: MutableList<HotStock> = ArrayList()
                for (i in 0 until array.length()) {
                    arrayData.add(JsonUtils.fromJson<HotStockBean>(array.optJSONObject(i).toString(), HotStockBean::class.java).toNewHotStock())
                }
                dataList.clear()
                dataList.addAll(arrayData)
            }
        } catch (e: Exception) {
            AppLogger.instance.error("插件", "解析热门股票异常：" + e, e)
        }
    }
}
