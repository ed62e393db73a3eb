/*
 * Holds one dragon-tiger list entry. parseData fills this entry's derived date and resTypeArray
 * from another instance's time and comma-separated type.
 */
package com.cyvivio.app.main.api.entity

import com.google.gson.annotations.SerializedName
import unnamed.DateTimeUtils
import unnamed.TradeType

data class DragonTigerStock(
    var time: Long? = -1,
    var type: String? = "", //有子不带第二个: 21,11,11;其它:21
    var id: Int? = -1,
    @SerializedName("res_type")
    var resType: Int? = -1, //交易类型对应 TradeType
    var resTypeArray: MutableList<Int>? = null,
    var date: String? = ""
) {

    /**
     * Splits on commas and drops empty or non-numeric parts, -1, and both YOU_ZI trade types, so
     * "-1,,x,21" yields [21] unless 21 is a YOU_ZI type.
     */
    private fun parseType(type: String): MutableList<Int> {
        val types = type.split(",")
        val typeList = types.mapNotNull { if (it.isEmpty()) null else it.toIntOrNull() }
        return typeList.filter {
            it != -1 && it != TradeType.YOU_ZI_BUY.type && it != TradeType.YOU_ZI_SELL.type
        }.toMutableList()
    }

    fun parseData(bean: DragonTigerStock) {
        // time is in seconds, hence the multiplication by 1000; a null time formats as the
        // epoch-zero date.
        date = DateTimeUtils.formatWithPattern((bean.time ?: 0L) * 1000, "yyyy-MM-dd")
        resTypeArray = parseType(bean.type ?: "")
    }
}
