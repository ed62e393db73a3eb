/*
 * Base for plugin requests, where subclasses supply a request type and an integer id and
 * toSendData wraps them with the body into one JSON root.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZJSONParamsWrapper
import dz.app.quote.DZRequest
import org.json.JSONObject

abstract class PluginRequest(url: String) : DZRequest(url) {

    abstract fun getReqType(): Int

    abstract fun getIntReqId(): Int

    override fun getRespClass(): String = ""

    final override fun getMf(): Int = 1024

    override fun getSf(): Int = getReqType()

    open fun appendMoreIntoRootParamsWrapper(root: DZJSONParamsWrapper) {

    }

    final override fun toSendData(): String {
        val root = DZJSONParamsWrapper()
        root.put("ReqType", getReqType())
        root.put("ReqID", getIntReqId())
        // Falls back to objectWhenGetBodyNull and then to an empty JSONObject, so the Data key is
        // always sent.
        val dataGetResult = body?.get() ?: objectWhenGetBodyNull
        root.put("Data", dataGetResult ?: JSONObject())
        appendMoreIntoRootParamsWrapper(root)
        return root.get().toString()
    }

}
