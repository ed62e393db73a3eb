/*
 * Holds at most one quotation connection at a time: connect builds a manager from the factory with
 * default options and passes this object as its state callback, disconnect closes and drops it,
 * and send wraps a string in a request tagged with the stored url. Those three methods are
 * synchronized on the instance, so a send cannot interleave with the manager being swapped. Every
 * shown callback override only logs under the tag from the subclass's getTagName.
 */
package net.valvarex.quote.sdk

import android.util.Log

import dz.app.quote.DZResponseOnceAdapter
import dz.app.quote.model.DZDirectionRequest
import dz.app.quote.model.DZResultResp
import dz.app.quote.network.DZNetWorkOptions
import dz.app.quote.network.DZQuotationManager
import dz.app.quote.network.DZQuotationManagerFactory
import dz.app.quote.network.DZStateCallback

/**
 * webSocket 连接
 */
abstract class AbstractWebSocketManager : DZStateCallback {

    /**
     * Null before the first accepted connect and after disconnect; every use is a safe call, so
     * send then does nothing.
     */
    private var quotationManager: DZQuotationManager? = null

    //当前地址
    private var url: String? = ""

    @Synchronized
    fun connect(url: String) {
        Log.d(getTagName(), getTagName() + "地址，url = " + url)
        //判断是否已连接
        quotationManager?.let {
            // A manager that is still connecting or connected makes connect return early, even for
            // another url; call disconnect first to switch address.
            if (it.isConnecting || it.isConnected) return
        }
        if (url.isEmpty() || url == "ws://:" || url == "ws://null:0") return

        // Stored only after the checks pass and not cleared by disconnect, so getUrl reports the
        // last accepted address.
        this.url = url
        //连接新的
        quotationManager = DZQuotationManagerFactory().createQuotationManager(DZNetWorkOptions.DEFAULT_OPTIONS)
        quotationManager?.connect(url, this)
    }


    @Synchronized
    fun disconnect() {
        quotationManager?.disconnect()
        quotationManager = null
    }


    fun getUrl(): String {
        return url ?: ""
    }

    fun getWebSocketManager(): DZQuotationManager? {
        return quotationManager
    }

    /**
     * 打开
     */
    override fun onOpen(address: String?) {
        Log.d(getTagName(), getTagName() + "连接成功：onOpen(" + address + ")")
    }

    /**
     * 关闭
     */
    override fun onClose(address: String?, code: Int, message: String?) {
        Log.e(getTagName(), getTagName() + "关闭：onClose(" + address + "," + code + "," + message + ")")

    }

    /**
     * 错误
     */
    override fun onError(reason: String?, e: Exception?) {
        Log.e(getTagName(), getTagName() + "错误：onError(" + reason + "," + e + ")")
    }

    /**
     * 回包
     */
    override fun onMessageReceived(msg: String?) {
        Log.d(getTagName(), getTagName() + "接收回包：onMessageReceived() resp=" + msg)

    }

    abstract fun getTagName(): String

    /**
     * 发送请求回调分发
     *
     */
    override fun onMessageSent(request: String?, isSuccess: Boolean) {
        Log.d(getTagName(), getTagName() + "请求包：onMessageSent(" + request + ", " + isSuccess + ")")

    }

    @Synchronized
    fun send(req: String?) {
        val dzRequest = DZDirectionRequest(req, url, hashCode().toString())
        quotationManager?.send(dzRequest, object : DZResponseOnceAdapter<DZResultResp>() {
            override fun onNewDataReceived(response: DZResultResp?) {
                Log.d(getTagName(), getTagName() + " onNewDataReceived(" + response + ")")
            }
        })
    }

}
