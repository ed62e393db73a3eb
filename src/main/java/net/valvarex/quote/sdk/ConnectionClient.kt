/*
 * Defines the contract for a quote WebSocket connection client, plus a companion registry that
 * caches one client per URL. The companion's registry functions are @Synchronized, so get,
 * getOnly, delete and clear run one at a time against the shared map. The interface covers the
 * connection lifecycle, raw and synchronous sends, and packaging requests that unwrap DZTResponse
 * or PluginTResponse results into Updatable listeners with a retry count. The nested adapter turns
 * socket closes and errors into onUpdateError calls carrying ERROR.
 */
package net.valvarex.quote.sdk

import dz.app.quote.DZRequest
import dz.app.quote.DZResponse
import dz.app.quote.DZResponseListener
import dz.app.quote.DZResponseOnceAdapter
import dz.app.quote.DZTResponse
import net.valvarex.quote.sdk.extra.PluginTResponse

/**
 * 行情WebSocket链接客户端
 */
interface ConnectionClient {

    companion object {
        const val SUCCESS = 0
        /**
         * ERROR is the code the nested adapter passes to onUpdateError for both closes and errors.
         */
        const val ERROR = -221216
        const val EMPTY = 221216

        /**
         * 不合法的token无
         */
        const val INVALID_TOKEN_NONE = 327103

        /**
         * 不合法的token非法
         */
        const val INVALID_TOKEN_CODE = 327104
        const val INVALID_QUOTE_PERMISSION = 990151
        const val TAG = "新行情库>>"

        /**
         * Cache of clients keyed by URL; a value can be null after delete.
         */
        val map = mutableMapOf<String, ConnectionClient?>()

        @Synchronized
        operator fun get(url: String): ConnectionClient? {
            // A null value is also true after delete, so a deleted URL gets a fresh
            // ConnectionClientImpl rather than returning null.
            if (map[url] == null) {
                map[url] = ConnectionClientImpl(url)
            }
            return map[url]
        }

        @Synchronized
        fun getOnly(url: String): ConnectionClient? {
            // Unlike get, this never creates a client, so it returns null for unknown or deleted
            // URLs.
            return map[url]
        }


        @Synchronized
        fun delete(url: String) {
            map[url]?.disconnect()
            // The key stays in the map with a null value instead of being removed.
            map[url] = null

        }

        @Synchronized
        fun clear(cancelCallback: Boolean = false) {
            // With cancelCallback set, each client's state listener is detached before its
            // disconnect runs.
            map.keys.forEach {
                if (cancelCallback) {
                    map[it]?.setOnConnectionStateListener(null)
                }
                map[it]?.disconnect();
            }
            // The map is emptied only after every cached client has been disconnected.
            map.clear()
        }
    }

    /**
     * 行情通道链接的url
     */
    val wsUrl: String

    /**
     * 当前链接是否建立
     */
    val isConnected: Boolean

    /**
     * 当前是否处于链接中
     */
    val isConnecting: Boolean

    /**
     * 注册链接状态监听
     */
    fun setOnConnectionStateListener(stateListener: OnConnectionStateListener?)

    /**
     * 开始链接
     */
    fun connect()

    /**
     * 断开链接
     */
    fun disconnect()

    /**
     * 绑定一个全局的监听
     */
    fun bindGlobalListener(listener: DZResponseListener?)

    /**
     * 链接配置
     */
    fun setConnectionOption(options: ConnectionOption?)

    /**
     * 发送请求
     */
    fun send(req: DZRequest, resp: DZResponseListener)

    /**
     * 同步执行
     */
    fun requestSync(runnable: Runnable?)

    /**
     * 同步发送请求
     */
    fun sendSync(req: DZRequest, resp: DZResponseListener)

    /**
     * 自动打包的统一请求，对应 DZTResponse 的统一拆包的客户端通用请求
     */
    fun <T, R : DZTResponse<T>> requestPackaging(
        reqId: String?,
        reqTag: String?,
        req: DZRequest,
        listener: Updatable<T>? = null,
        retryCount: Int = 1,
        tClass: Class<R>,
        doAgain: (Int) -> Unit,
    )


    /**
     * 自动打包的统一 转换请求，对应 DZTResponse 的统一拆包的 客户端通用 请求
     */
    fun <T, B, R : DZTResponse<B>> requestTransferPackaging(
        reqId: String?,
        reqTag: String? = null,
        req: DZRequest,
        listener: Updatable<T>? = null,
        retryCount: Int = 1,
        tClass: Class<R>,
        transfer: (B) -> T,
        doAgain: (Int) -> Unit,
    )

    /**
     * 插件集成的统一 转换请求，对应 PluginTResponse 的统一拆包的 客户端通用 请求
     */
    fun <T, R : PluginTResponse<T>> requestPluginPackaging(
        reqId: Int,
        reqTag: String? = "",
        req: DZRequest,
        response: R, listener: Updatable<T>? = null,
        retryCount: Int = 1,
        doAgain: (Int) -> Unit,
    )

    fun retry(
        retryCount: Int,
        callbackInThread: Runnable?
    )


    abstract class QuotationResponseOnceAdapter<T : DZResponse> :
        DZResponseOnceAdapter<T> {
        val listener: Updatable<*>?
        var retryCount = 0

        // reqId goes to the base adapter, and listener receives the error reports.
        constructor(
            reqId: String?,
            listener: Updatable<*>?
        ) : super(reqId) {
            this.listener = listener
        }

        override fun onClose(reason: String?, code: Int, message: String?) {
            super.onClose(reason, code, message)
            // retryCount starts at 0, so a close is reported as an error unless a caller has set a
            // positive retry count.
            if (retryCount <= 0) {
                listener?.onUpdateError(
                    ERROR,
                    "code=$code, msg=$message"
                )
            }
        }

        override fun onError(message: String?, e: Exception?) {
            super.onError(message, e)
            // Unlike onClose, this always reports. The text falls back from message to the
            // exception's string, then to a fixed phrase.
            listener?.onUpdateError(
                ERROR,
                message ?: e?.toString() ?: "response error"
            )
        }

    }
}
