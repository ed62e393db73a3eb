/*
 * Records a result code, parses a JSON body and returns the parsed items as a list.
 */
package net.valvarex.quote.sdk

import org.json.JSONObject

/**
 * 指数数据解析
 */
interface CloudIndexParser<T> {
    /**
     * 请求结果转换
     */
    fun setResult(code: Int, msg: String?)
    fun parse(data: JSONObject?)
    fun getDataList(): MutableList<T>
}
