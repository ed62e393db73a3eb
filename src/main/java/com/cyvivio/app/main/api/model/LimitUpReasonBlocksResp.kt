/*
 * Wraps the whole reply in a single LimitUpReasonBlock made of the trade_day number, or 0 if it is
 * absent, and the "data" array parsed into Block objects.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.Block
import com.cyvivio.app.main.api.entity.LimitUpReasonBlock
import org.json.JSONObject
import unnamed.JsonUtils

class LimitUpReasonBlocksResp : DhResponse<LimitUpReasonBlock>() {

    override fun parseBody(body: JSONObject?) {
        body?.let {
            dataList.clear()

            val tradeDay = it.optLong("trade_day", 0)
            val blocksArray = it.optJSONArray("data")

            // blocks is null when "data" is missing or is not an array, and that null is stored as
            // is.
            val blocks = blocksArray?.let { array ->
                JsonUtils.parseList(array, Block::class.java)
            }

            dataList.add(LimitUpReasonBlock(tradeDay, blocks))
        }
    }
}
