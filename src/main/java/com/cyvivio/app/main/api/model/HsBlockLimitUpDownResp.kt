/*
 * Parses a reply into HsBlockLimitUpDown items through DZUtils.parseList over the "fields" and
 * "data" keys. The list is emptied first, so each reply replaces the last one; a null body changes
 * nothing.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.HsBlockLimitUpDown
import dz.app.quote.DZUtils
import org.json.JSONObject

open class HsBlockLimitUpDownResp : DhResponse<HsBlockLimitUpDown>() {

    override fun parseBody(body: JSONObject?) {
        body?.let {
            dataList.clear()

            val list = DZUtils.parseList(it, "fields", "data") {
                HsBlockLimitUpDown()
            }
            dataList.addAll(list)
        }
    }
}
