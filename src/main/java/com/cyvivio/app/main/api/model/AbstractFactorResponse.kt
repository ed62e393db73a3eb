package com.cyvivio.app.main.api.model

import dz.app.quote.DZTResponse
import dz.app.quote.DZUtils
import org.json.JSONObject

abstract class AbstractFactorResponse<T>: DZTResponse<T>() {

    override fun parseBody(jsonObject: JSONObject?) {
        // A null body leaves dataList as it was.
        if (jsonObject == null) return

        // The first row of "symbols" holds the field names, the rest are data rows
        val symbols = jsonObject.optJSONArray("symbols")
        val field = symbols?.optJSONArray(0)
        // Must come after reading the header row: removing index 0 leaves only data rows for
        // readContents.
        symbols?.remove(0)
        val data = DZUtils.readContents(field, symbols)
        val list = onCreateBeanList(data)
        // Earlier results are replaced, not appended to.
        dataList.clear()
        dataList.addAll(list)
    }

    abstract fun onCreateBeanList(resultList: List<Map<String, Any>>): List<T>
}
