/*
 * Feeds one raw reply into a caller-supplied PluginResponse and reports it to the optional
 * callback. onOpen reports OPEN with no response, while onNewDataReceived parses the source JSON
 * string, or copies the raw reply when there is none. It then calls back with the response's own
 * code and message, so parse failures arrive as ERROR.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZResponseOnceAdapter
import dz.app.quote.DZUnknownResp
import net.valvarex.quote.sdk.Callback

open class PluginResponseOnceAdapter<R : PluginResponse>(reqId: Int, private val pluginResponse: R, private val callback: Callback<R>? = null)
    : DZResponseOnceAdapter<DZUnknownResp>(reqId.toString()) {

    companion object {
        /**
         * Works out to -(2018 + 4) = -2022, which keeps it distinct from ERROR at -2018.
         */
        const val OPEN = -(PluginResponse.EMPTY + 4)
    }

    override fun onOpen(message: String?) {
        callback?.callback(null, OPEN, message)
    }

    override fun onNewDataReceived(unknownResp: DZUnknownResp) {
        val dataJsonString = unknownResp.sourceObject
        try {
            if (dataJsonString == null) {
                pluginResponse.copy(unknownResp)
            } else {
                pluginResponse.parse(dataJsonString)
            }
        } catch (e: Exception) {
            pluginResponse.code = PluginResponse.ERROR
            pluginResponse.message = e.toString()
        }
        callback?.callback(pluginResponse, pluginResponse.code, pluginResponse.message)

        val s = "${pluginResponse.code}, ${pluginResponse.message}, ${pluginResponse.reqType}, 接收到插件数据：$dataJsonString"
    }

}
