package com.cyvivio.app.main.api

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import dz.app.quote.network.DZNetWorkOptions
import dz.app.quote.network.DZQuotationManager
import dz.app.quote.network.DZQuotationManagerFactory
import dz.app.quote.network.DZStateCallback
import net.valvarex.toolkit.common.AppContext
import org.json.JSONException
import org.json.JSONObject
import unnamed.AppUtils
import unnamed.PrintUtils

/**
 * 描述：推送行情管理器
 * 只需要维护一条推送链接即可
 *
 */
object NotificationWebSocketManager : DZStateCallback {

    const val TAG = "NotificationWebSocketManager"
    const val BUNDLE_DATA_KEY = ""
    const val BROADCAST_RECEIVE_SHOW_DIALOG_ACTION = "com.dhuo.zgzbzn.BROADCAST_RECEIVE_SHOW_DIALOG_ACTION"

    private var quotationManager: DZQuotationManager? = null
    private var url: String? = ""
    /**
     * Bound to the main looper, so broadcasts go out on the main thread whichever thread delivers
     * socket callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    @Synchronized
    fun connect(url: String) {
        PrintUtils.debugLog.d(TAG, "通知管理器地址，url = $url, thread=${Thread.currentThread().name}")
        // A manager that is connecting or connected makes connect a no-op, even when a different
        // url is passed.
        val isConnected = quotationManager?.let{
            it.isConnecting || it.isConnected
        } ?: false
        if(isConnected){
            return
        }
        if (url.isEmpty() || url == "ws://:" || url == "ws://null:0"){
            return
        }
        this.url = url
        // A fresh manager with default options is created on every accepted call.
        quotationManager = DZQuotationManagerFactory().createQuotationManager(DZNetWorkOptions.DEFAULT_OPTIONS)
        quotationManager?.connect(url, this)
    }

    @Synchronized
    fun disconnect() {
        // Clearing the reference lets the next connect pass the in-progress check and create a new
        // manager.
        quotationManager?.disconnect()
        quotationManager = null
    }

    override fun onClose(address: String?, code: Int, message: String?) {
        PrintUtils.debugLog.e(TAG, "通知管理器关闭：onClose($address,$code,$message)")
    }

    override fun onError(reason: String?, e: Exception?) {
        PrintUtils.debugLog.e(TAG, "通知管理器错误：onError($reason,$e)")
    }

    override fun onMessageReceived(msg: String?) {
        PrintUtils.debugLog.d(TAG, "通知管理器接收回包：onMessageReceived() resp=$msg")
        // Null payloads are dropped before parsing.
        msg ?:return
        //接收到回包后，解析出来要弹窗的内容，然后广播
        handleMessageReceived(msg).let { content ->
            if(content.isNotEmpty() && content != "{}"){
                // Empty results and the empty object "{}" are not broadcast.
                sendBroadcast(content)
            }
        }
    }

    override fun onMessageSent(request: String?, isSuccess: Boolean) {
        PrintUtils.debugLog.d(TAG, "通知管理器请求包：onMessageSent($request, $isSuccess)")
    }

    override fun onOpen(address: String?) {
        PrintUtils.debugLog.d(TAG, "通知管理器连接成功：onOpen($address)")
    }

    /**
     * Returns "" unless msg starts with { and ends with } and parses as JSON. title, content and
     * msgType are only logged. optString returns "" for a missing transContent, so such messages
     * produce no broadcast. A parse failure is logged and also yields "".
     */
    private fun handleMessageReceived(msg: String): String {
        var result : String = ""
        try {
            if(msg.startsWith("{") && msg.endsWith("}")){
                val msgObject = JSONObject(msg)
                val title = msgObject.optString("title")
                val content = msgObject.optString("content")
                val msgType = msgObject.optInt("msgType", 0)
                PrintUtils.debugLog.printInfo("通知管理器收到的java推送信息，title:$title, content=$content, msgType=$msgType")
                result = msgObject.optString("transContent") ?: ""
            }
        } catch (e: JSONException) {
            PrintUtils.errorLog.printError("通知管理器接收到的java推送信息无法转换成JSONObject，原因是：$e")
        }
        return result
    }

    private fun sendBroadcast(msg: String) {
        //广播数据
        handler.post {
            // The payload travels as a String extra under BUNDLE_DATA_KEY, so receivers must read
            // the same key. If no application context is available, the message is discarded.
            val intent = Intent(BROADCAST_RECEIVE_SHOW_DIALOG_ACTION)
            val bundle = Bundle()
            bundle.putString(BUNDLE_DATA_KEY, msg)
            intent.putExtras(bundle)
            val context = AppContext.getInstance().context
            if (context != null) {
                AppUtils.sendBroadcast(context, intent)
            }
        }
    }
}
