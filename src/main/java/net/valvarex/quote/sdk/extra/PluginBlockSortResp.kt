/*
 * Parses a JSON response body into BlockSort entities by wrapping each parsed DZBlockSort.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.bean.DZBlockSort
import net.valvarex.quote.sdk.entity.BlockSort
import org.json.JSONObject
import unnamed.JsonUtils

class PluginBlockSortResp : PluginTResponse<BlockSort>() {

    override fun parseBody(response: JSONObject?) {
        response?.apply {
            // Clearing first means a null parse result leaves the list empty, not stale.
            dataList.clear()

            val arr = JsonUtils.parseList(optJSONArray("array"), DZBlockSort::class.java) ?: return

            arr.forEach {
                dataList.add(BlockSort(it))
            }

        }
    }
}
