/*
 * Acts as a single global listener for the quote gateway connection and logs each lifecycle event
 * under the "Api" tag. When the permission result reports code 0, it immediately issues a market
 * emotion score request and prints the returned list. onOpen, onPermissionResult and onError
 * replace the base adapter's behaviour without calling super. The binder, close and message
 * callbacks call super first and then add their logging.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.entity.EmotionScore
import dz.app.quote.DZUtils
import net.valvarex.quote.sdk.ConnectionStatus
import net.valvarex.quote.sdk.StateCallbackAdapter
import net.valvarex.quote.sdk.UpdateAdapter
import unnamed.PrintUtils

object GlobalConnectionStateAdapter : StateCallbackAdapter() {

    init {
        // Object initialisation runs once, on first access, so the debug name is set before this
        // adapter handles any callback.
        DZUtils.setDebugName("dev0523")
    }

    override fun onOpen(address: String?) {
        PrintUtils.debugLog.d("Api", "手机行情网关连接成功：onOpen($address)")
    }

    override fun onPermissionResult(address: String?, code: Int, message: String?) {
        // Only code 0 triggers the follow-up request; other codes are just logged. The log below
        // runs in both cases, after the request when there is one.
        if (code == 0) {
            //获取市场情绪
            ApiResponsibility.requestEmotionScore(object : UpdateAdapter<EmotionScore>() {
                // The result callback only prints the list; resultCode and message are ignored.
                override fun onUpdateDataList(list: MutableList<EmotionScore>, resultCode: Int, message: String) {
                    PrintUtils.printList("Api", list)
                }
            }, 1)
        }
        PrintUtils.debugLog.d(
            "Api",
            "手机行情网关鉴权结果：$address,$code,$message"
        )
    }

    override fun onConnectionBinder(status: ConnectionStatus, reason: String) {
        super.onConnectionBinder(status, reason)
        // Only VALID_PERMISSION is logged here; other statuses go to the base adapter without
        // extra output.
        if (status == ConnectionStatus.VALID_PERMISSION) {
            PrintUtils.debugLog.d(
                "Api",
                "鉴权成功，重置当前网关数据：onConnectionBinder() status=$status reason=$reason"
            )
        }
    }

    override fun onClose(address: String?, code: Int, message: String?) {
        super.onClose(address, code, message)
        PrintUtils.debugLog.d("Api", "手机行情网关关闭：onClose($address,$code,$message)")
    }

    override fun onError(reason: String?, e: Exception?) {
        PrintUtils.debugLog.d("Api", "手机行情网关错误：onError($reason,$e)")
    }

    override fun onMessageReceived(msg: String?) {
        super.onMessageReceived(msg)
        PrintUtils.debugLog.d("Api", "手机行情网关接收回包：onMessageReceived() resp=$msg")
    }

    override fun onMessageSent(req: String?, isSuccess: Boolean) {
        super.onMessageSent(req, isSuccess)
        PrintUtils.debugLog.d("Api", "手机行情网关发送请求：onMessageSent() isSuccess=$isSuccess, req=$req")
    }
}
