/*
 * Reads the "trade_days" array into strings in array order, clearing earlier results first.
 */
package com.cyvivio.app.main.api.model

import org.json.JSONObject

/**
 * 交易日响应：请求范围内的交易日，按 "trade_days" 数组的顺序，每个为 yyyyMMdd 文本。
 */
class TradeDayResp : DhResponse<String>() {
    override fun parseBody(response: JSONObject?) {
        response?.apply {
            dataList.clear()
            // Without the array, the list stays empty.
            val days = optJSONArray("trade_days") ?: return
            for (i in 0 until days.length()) {
                // Each entry is kept as its toString text, so a number entry becomes its digits.
                days.opt(i)?.let { dataList.add(it.toString()) }
            }
        }
    }
}
