/*
 * Parses the reply into one LimitUpReasonStock that holds the trade day and one LimitUpBlock for
 * each element of "blocks", in array order. Each block's stocks come from its own fields/data pair
 * through DZUtils.parseList, and every row is built as a new LimitUpStock.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.LimitUpBlock
import com.cyvivio.app.main.api.entity.LimitUpReasonStock
import com.cyvivio.app.main.api.entity.LimitUpStock
import dz.app.quote.DZUtils
import org.json.JSONObject

/**
 * 涨停题材标的
 */
class LimitUpReasonStocksResp : DhResponse<LimitUpReasonStock>() {

    override fun parseBody(response: JSONObject?) {
        response?.run {
            dataList.clear()

            val tradeDay = optLong("trade_day", 0L)
            val blocksObj = optJSONArray("blocks")

            val subBlocks = arrayListOf<LimitUpBlock>()
            // Without a "blocks" array, the result still has one entry, with an empty block list.
            if (blocksObj != null) {
                for (i in 0 until blocksObj.length()) {
                    // getJSONObject throws if an element is not an object. Missing fields inside
                    // it fall back to 0 or "".
                    val subObj = blocksObj.getJSONObject(i)
                    val blockId = subObj.optInt("block_id", 0)
                    val blockName = subObj.optString("block_name", "")
                    val limUpCount = subObj.optInt("lim_up_count", 0)
                    val data = DZUtils.parseList(subObj, "fields", "data") { LimitUpStock() }
                    subBlocks.add(LimitUpBlock(blockId, blockName, limUpCount, data))
                }
            }
            dataList.add(LimitUpReasonStock(tradeDay, subBlocks))
        }
    }
}
