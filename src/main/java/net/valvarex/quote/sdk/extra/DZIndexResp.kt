/*
 * Parses the snapshot list under the symbols key into DZIndexSnapshots items; dataset returns the
 * inherited dataList.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZTResponse
import dz.app.quote.DZUtils

import org.json.JSONObject

class DZIndexResp : DZTResponse<DZIndexSnapshots>() {
    /** The snapshots of the reply (same as dataList). */
    val dataset: List<DZIndexSnapshots>
        get() = dataList

    override fun parseBody(response: JSONObject?) {
        // A null body keeps the earlier data. Otherwise the list is replaced, not appended to.
        if (response == null) return
        val list = DZUtils.parseSnapshots(response, "symbols") { DZIndexSnapshots() }
        dataList.clear()
        dataList.addAll(list)
    }
}
