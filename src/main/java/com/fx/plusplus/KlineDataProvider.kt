/*
 * Supplies kline data as a typed list, a JSON array and a type code.
 */
package com.fx.plusplus

import org.json.JSONArray

/**
 * k线数据源。
 * **/
interface KlineDataProvider {
    fun <T> getKlineDataList(): List<T>
    val klineData: JSONArray
    val klineType: Int
}
