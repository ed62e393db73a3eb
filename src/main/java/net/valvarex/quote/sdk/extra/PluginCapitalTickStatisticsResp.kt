/*
 * Parses a plugin reply body into CapitalTickStatistics rows, one per JSON object in its "array".
 */
package net.valvarex.quote.sdk.extra

import net.valvarex.quote.sdk.entity.CapitalTickStatistics
import org.json.JSONObject

/**
 * 资金分笔统计的插件回包：Data.array 的每项为一段周期的统计。
 */
class PluginCapitalTickStatisticsResp : PluginTResponse<CapitalTickStatistics>() {
    override fun parseBody(body: JSONObject?) {
        // A missing body or array returns before the clear, so dataList keeps whatever it held
        // before.
        val array = body?.optJSONArray("array") ?: return
        dataList.clear()
        for (i in 0 until array.length()) {
            // Entries that are not JSON objects are skipped, so the row count can be lower than
            // array.length().
            val o = array.optJSONObject(i) ?: continue
            // optDouble yields NaN for a missing or non-numeric key, and trade_count falls back to
            // -1. For example, {"price":1.5} gives price 1.5, every other amount and volume NaN,
            // and tradeCount -1.
            dataList.add(CapitalTickStatistics(
                exBigVolumeBuy = o.optDouble("big_ex_vol_buy"),
                exBigVolumeSell = o.optDouble("big_ex_vol_sell"),
                bigVolumeBuy = o.optDouble("big_vol_buy"),
                bigVolumeSell = o.optDouble("big_vol_sell"),
                midVolumeBuy = o.optDouble("mid_vol_buy"),
                midVolumeSell = o.optDouble("mid_vol_sell"),
                smallVolumeBuy = o.optDouble("small_vol_buy"),
                smallVolumeSell = o.optDouble("small_vol_sell"),
                exBigAmountBuy = o.optDouble("big_ex_amount_buy"),
                exBigAmountSell = o.optDouble("big_ex_amount_sell"),
                bigAmountBuy = o.optDouble("big_amount_buy"),
                bigAmountSell = o.optDouble("big_amount_sell"),
                midAmountBuy = o.optDouble("mid_amount_buy"),
                midAmountSell = o.optDouble("mid_amount_sell"),
                smallAmountBuy = o.optDouble("small_amount_buy"),
                smallAmountSell = o.optDouble("small_amount_sell"),
                price = o.optDouble("price"),
                tradeCount = o.optInt("trade_count", -1),
            ))
        }
    }
}
