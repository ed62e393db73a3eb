/*
 * Generic sort reply: parseBody parses the snapshots under symbols, creates each item through the
 * subclass's createBaseBean, and replaces dataList with them; a null body changes nothing.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZBaseBean
import dz.app.quote.DZTResponse
import dz.app.quote.DZUtils

import org.json.JSONObject

abstract class DZSortServiceResp<T : DZBaseBean> : DZTResponse<T>() {

    abstract fun createBaseBean(): T

    override fun parseBody(response: JSONObject?) {
        if (response != null) {
            val list = DZUtils.parseSnapshots(response, "symbols") { createBaseBean() }
            dataList.clear()
            dataList.addAll(list)
        }
    }

}
