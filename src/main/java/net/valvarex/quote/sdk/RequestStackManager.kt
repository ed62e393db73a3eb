/*
 * Keeps at most one pending request per key and either replays all of them through the bound
 * client when pops is called or drops each one when its delay on the main-looper handler runs out.
 * push stores the request, gives it a release callback that deletes its map entry, and posts it
 * with the current timeout. pops sends every stored request through the client, then empties the
 * map and cancels all posted callbacks. bindClient must run before pops for anything to be sent.
 */
package net.valvarex.quote.sdk

import android.os.Handler
import android.os.Looper
import unnamed.AppLogger

object RequestStackManager: ClientBinder {

    private var client: ClientBridgeListener? = null
    private val stackMap = mutableMapOf<String, RequestStackInfo>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Values under 1000 ms throw, so 999 is rejected and 1000 is accepted; a change affects only
     * later pushes.
     */
    var timeout = 30000L
        set(value) {
            if(value < 1000L) throw IllegalArgumentException("超时时间不能小于1秒")
            field = value
        }

    private fun pop(clientBridge: ClientBridgeListener?, requestStackInfo: RequestStackInfo?) {
        if(clientBridge == null || requestStackInfo == null) return
        requestStackInfo.requestBy { req, resp ->
            clientBridge.requestSync(req, resp)
            AppLogger.debugLog.error("Stack", "请求重试，key=${requestStackInfo.key}")
        }
    }

    override fun bindClient(clientBridge: ClientBridgeListener?) {
        client = clientBridge
    }

    /**
     * If no client is bound, pop returns at once, but every stored request is still discarded.
     */
    fun pops() {
        stackMap.keys.forEach {
            pop(client, stackMap[it])
        }
        stackMap.clear()
        handler.removeCallbacksAndMessages(null)
        AppLogger.debugLog.error("Stack", "发出所有请求")
    }

    fun push(requestStackInfo: RequestStackInfo) {
        val key = requestStackInfo.key
        // A repeated key cancels the earlier request's pending delay and replaces it, so only the
        // latest request per key is kept.
        stackMap[key]?.let {
            handler.removeCallbacks(it)
            stackMap.remove(key)

            AppLogger.debugLog.error("Stack", "删除上一个缓存，key=$key")
        }

        stackMap[key] = requestStackInfo
        requestStackInfo.releaseCallback = (object : Callback<String> {
            override fun callback(data: String?, code: Int, message: String?) {
                AppLogger.debugLog.error("Stack", "请求超时，key=$data")
                data?.let {
                    stackMap.remove(it)
                }
            }
        })
        AppLogger.debugLog.error("Stack", "请求缓存，key=${requestStackInfo.key}")

        handler.postDelayed(requestStackInfo, timeout)
    }
}
