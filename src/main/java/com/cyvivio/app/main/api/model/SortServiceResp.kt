/*
 * Parses a table-shaped sort reply into beans of the subclass's type. The first row of symbols
 * names the fields, and the later rows are handed to DZUtils.parseRows with createBean as the bean
 * source.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZBaseBean
import dz.app.quote.DZUtils

import org.json.JSONObject

abstract class SortServiceResp<T : DZBaseBean> : DhResponse<T>() {

    override fun parseBody(response: JSONObject?) {
        if (response != null) {
            val symbols = response.optJSONArray("symbols")
            // Fewer than two rows means there is no data row, so the method returns and dataList
            // keeps its earlier contents.
            if (symbols == null || symbols.length() < 2) {
                return
            }

            // the first row holds the field names, the remaining rows the values
            val fields = symbols.optJSONArray(0)
            // Removing the header changes the reply array itself; for example, 3 rows give the
            // header plus 2 value rows.
            symbols.remove(0)
            val list = DZUtils.parseRows(fields, symbols) { createBean() }
            dataList.clear()
            dataList.addAll(list)
        }
    }

    /**
     * Factory passed to DZUtils.parseRows as the source of beans for the value rows.
     */
    abstract fun createBean(): T
}
