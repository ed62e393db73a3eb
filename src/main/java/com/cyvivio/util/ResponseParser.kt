package com.cyvivio.util

import com.cyvivio.app.main.api.model.DhResponse
import org.json.JSONObject
import unnamed.JsonUtils

/**
 * ResponseParser 通用响应列表解析
 *
 * 将数据转为 JSON 后交给指定的 DhResponse 子类解析，并取出其中的数据列表。
 */
class ResponseParser {
    companion object {

        /**
         * 解析列表数据
         *
         * @param data 待解析的数据
         * @param respClass 负责解析的响应类（需有无参构造）
         */
        fun <T> parseDataList(data: Any, respClass: Class<out DhResponse<T>>): List<T> {
            // 1. 转成 JSON 对象，失败时使用空对象
            val json = try {
                val inputString = JsonUtils.toJson(data)
                JSONObject(inputString)
            } catch (e: Exception) {
                // Any failure to convert or parse gives parseBody an empty object instead of an
                // exception.
                JSONObject()
            }

            // 2. 反射创建响应实例并解析
            val resp = respClass.newInstance()
            resp.parseBody(json)

            // 3. 返回解析得到的数据列表
            return resp.dataList
        }
    }
}
