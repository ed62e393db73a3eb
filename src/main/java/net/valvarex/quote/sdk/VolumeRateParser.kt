/*
 * Parses the "volume_rate" JSON array into VolumeRate entries and skips its first row, which holds
 * field names. parse refills the list that getDataList returns. setResult only stores a status
 * code and message.
 */
package net.valvarex.quote.sdk

import net.valvarex.quote.sdk.entity.VolumeRate
import org.json.JSONArray
import org.json.JSONObject

class VolumeRateParser(val stock: SimpleStock): CloudIndexParser<VolumeRate> {

    private var code: Int = 0
    private var message: String? = null

    private val dataList: MutableList<VolumeRate> = mutableListOf()

    override fun getDataList(): MutableList<VolumeRate> = dataList

    override fun parse(body: JSONObject?) {
        if (body == null) {
            return
        }
        val array: JSONArray? = body.optJSONArray("volume_rate")
        // 没有量比数据，只有字段名称一行
        if (array == null || array.length() == 1) {
            return
        }
        val len = array.length()
        // The list is cleared only after the early returns, so a null, missing or header-only
        // response keeps the previous entries.
        dataList.clear()
        // Row 0 is the header, so data starts at index 1. Column 0 is read as a long and column 1
        // as a double.
        for (i in 1 until len) {
            val row = array.optJSONArray(i)
            val rate = VolumeRate(row.optLong(0), row.optDouble(1))
            dataList.add(rate)
        }
    }

    override fun setResult(code: Int, msg: String?) {
        this.code = code
        this.message = msg
    }
}
