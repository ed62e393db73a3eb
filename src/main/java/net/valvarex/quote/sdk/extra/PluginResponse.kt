/*
 * Base for plugin responses, where parseBaseData copies the root Status, Msg, ReqType, ServerTime
 * and ReqID fields into the inherited response fields, and the body is always read from Data.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZResponse
import org.json.JSONObject

/*
    接口返回的根字段：Status, Msg, ReqType, ReqID, ServerTime, Data（对应bodyKey）
 */
abstract class PluginResponse : DZResponse() {

    val reqType: Int
            get() = sf

    open var serverTime :String = ""

    companion object {
        const val NONE_STATUS = -10000 //自定义状态码
        const val EMPTY = 2018 //请求不到数据状态码
        const val ERROR = -EMPTY //默认的错误状态码，取于2018状态码
        const val SUCCESS = 0 //默认的成功状态码
        const val UnknownReq = -10001
    }

    final override fun getBodyKey(): String = "Data" //bodyKey 固定写死

    override fun parseBaseData(data: JSONObject?) {
        // With a null root, code becomes NONE_STATUS and sf becomes UnknownReq, but optInt returns
        // 0 for a missing key, so an absent Status reads as SUCCESS.
        code = data?.optInt("Status") ?: NONE_STATUS
        message = data?.optString("Msg")
        sf = data?.optInt("ReqType") ?: UnknownReq
        session = data?.optString("ServerTime")
        serverTime = data?.optString("ServerTime") ?: ""
        reqid = (data?.optInt("ReqID") ?: 0).toString()
        mf = 1024
        val s = "$code, $message, $mf, $sf, $reqid"
    }

}
