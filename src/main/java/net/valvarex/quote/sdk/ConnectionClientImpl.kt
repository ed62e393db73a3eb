/*
 * Wraps the shared DZQuotationReceiverManager for one websocket url and also acts as the manager's
 * global response listener for that url. Incoming responses enter through onDataReceived. It turns
 * permission, token and error codes into OnConnectionStateListener calls, then passes each
 * response on to the listeners registered through bindGlobalListener. The three request packaging
 * methods wrap each request in a once-adapter and hand it to sendSync, which runs send on a cached
 * "Req" thread pool instead of the caller's thread. Retries use the same pool: they wait one
 * second, then call the caller's doAgain with the count lowered by one.
 */
package net.valvarex.quote.sdk

import android.util.Log

import dz.app.quote.DZQuotationReceiverManager
import dz.app.quote.DZRequest
import dz.app.quote.DZResponse
import dz.app.quote.DZResponseListener
import dz.app.quote.DZTResponse
import dz.app.quote.DZUnknownResp
import dz.app.quote.DZUtils

import dz.app.quote.model.DZResultResp
import dz.app.quote.model.DZSubscribePushResp

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

import net.valvarex.quote.sdk.extra.DZConnectionReq
import net.valvarex.quote.sdk.extra.PluginResponseOnceAdapter
import net.valvarex.quote.sdk.extra.PluginTResponse

import unnamed.DataListCallback
import unnamed.ThreadUtils

internal class ConnectionClientImpl(val url: String) : ConnectionClient, DZResponseListener {

    /**
     * Copy-on-write list, so onDataReceived can iterate on another thread while listeners are
     * added or cleared.
     */
    private val listeners = CopyOnWriteArrayList<DZResponseListener>()

    /**
     * Kept so connect can hand it to the manager again; onDataReceived also reports permission,
     * token and error results to it.
     */
    private var stateListener: OnConnectionStateListener? = null

    private var networkOptions: ConnectionOption? = null

    /**
     * Unbounded cached pool whose threads are named by DZDefaultThreadFactory with the "Req" tag,
     * e.g. "pool-1-thread-1-Req" for the first factory's first thread.
     */
    private val serviceForRequest: ExecutorService = Executors.newCachedThreadPool(DZDefaultThreadFactory("Req"))

    init {
        // Binding at construction means responses for url reach onDataReceived even before connect
        // runs; connect binds again on both branches.
        DZQuotationReceiverManager.get().bindGlobalListener(url, this)
    }

    override fun bindGlobalListener(listener: DZResponseListener?) {
        // Ignores null and any listener already registered, so each listener is called at most
        // once per response.
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener)
            log("listener=$listener")
        }
    }

    override fun connect() {
        //获取管理者实例
        val instance = DZQuotationReceiverManager.get()
        // A connection request is built and sent only when the manager is neither connected nor
        // connecting for this url; otherwise only the listener and state callback are bound again.
        if (!instance.isConnected(url) && !instance.isConnecting(url)) {
            val req = DZConnectionReq(url)
            //请求ID
            val reqId = req.hashCode().toString()
            //调用前透传监听器
            val receiver: Updatable<Any> = object : UpdateAdapter<Any>() {
                override fun onUpdateDataList(datas: List<Any>, code: Int, message: String?) {}
            }

            //返回数据响应监听器
            val listener: DZResponseListener = object : QuotationResponseOnceAdapter<DZResultResp>(reqId, receiver) {
                override fun onNewDataReceived(response: DZResultResp?) {}
            }
            //绑定响应监听器
            instance.bindGlobalListener(url, this)
            //绑定状态监听器
            instance.setStateCallback(stateListener)
            //发送请求
            sendSync(req, listener)
        } else {

            //绑定状态监听器
            instance.setStateCallback(stateListener)
            instance.bindGlobalListener(url, this)
            log("已连接：" + instance.isConnected(url) + "，正在连接：" + instance.isConnecting(url))
        }
    }

    override val wsUrl: String get() {
        return url
    }

    override fun disconnect() {
        // After clearing, responses that arrive are no longer passed to the earlier listeners;
        // they must be bound again to receive data.
        listeners.clear()
        DZQuotationReceiverManager.get().disconnect(url)
    }

    override val isConnected: Boolean get() {
        return DZQuotationReceiverManager.get().isConnected(url)
    }

    override val isConnecting: Boolean get() {
        return DZQuotationReceiverManager.get().isConnecting(url)
    }

    override fun onDataReceived(response: DZResponse?): Boolean {
        if (null != response) {
            log(response)
            // The 10/3 response goes to onPermissionResult with its raw code and message; code 0
            // is then reported as VALID_PERMISSION and any other code as INVALID_PERMISSION.
            if (response.mf2 == 10 && response.sf2 == 3) {
                //收到权限告知
                stateListener?.onPermissionResult(url, response.code, response.message)
                val code = response.code
                var status: ConnectionStatus = ConnectionStatus.VALID_PERMISSION
                var info = ""
                if (code == 0) {
                    info = "connection is valid"
                } else {
                    status = ConnectionStatus.INVALID_PERMISSION
                    info = "connection is invalid"
                }
                stateListener?.onConnectionBinder(status, info)
            }

            //收到过期了
            if (327104 == response.code ||
                    990151 == response.code ||
                    327103 == response.code) {
                // Takes everything after "token=" as the token, e.g. "?a=1&token=abc" gives "abc";
                // a url without "token=" reports an empty token.
                val p = url.indexOf("token=")
                var token = ""
                if (p != -1) {
                    token = url.substring(p + 6)
                }
                stateListener?.onInvalidToken(getTokenTypeBy(response.code), token, response.message)
                stateListener?.onConnectionBinder(getConnectionStatusBy(response.code), response.message)
            } else if (response.code != 0 && !(DZRequest.MF_CONNECTION == response.mf2 && 0 == response.sf2)) {
                var isIp = false
                // A 0/0 unknown response whose JSON has "Status" equal to 0 is not reported as an
                // error; a missing or non-zero Status still goes to onResultError.
                if (0 == response.mf2 && 0 == response.sf2 && response is DZUnknownResp) {
                    val ipResponse: DZUnknownResp = response
                    val jsIp = ipResponse.sourceObject
                    if (jsIp != null && !jsIp.isNull("Status")) {
                        val ipStatus = jsIp.optInt("Status", -1)
                        if (0 == ipStatus) {
                            isIp = true
                        }
                    }
                }

                if (!isIp) {
                    // 发生异常
                    stateListener?.onResultError(response.message, response.code, response.message)
                }
            }
        }
        // Runs on every call, including null responses and those already reported above; one try
        // wraps the whole loop, so an exception from a listener is logged and the listeners after
        // it miss that response.
        try {
            for (listener in listeners) {
                listener.onDataReceived(response)
            }
        } catch (e: Exception) {
            log("通知监听器接收数据时异常，原因是：$e", true)
        }
        // Always reports the response as handled, whatever the code.
        return true
    }

    private fun getConnectionStatusBy(code: Int): ConnectionStatus {
        // Codes other than the three handled ones give UNKNOWN.
        var status: ConnectionStatus = ConnectionStatus.UNKNOWN
        when (code) {
            327103, 327104 -> {
                status = ConnectionStatus.INVALID_TOKEN
            }
            990151 -> status = ConnectionStatus.INVALID_PERMISSION
            else -> {}
        }
        return status
    }

    private fun getTokenTypeBy(code: Int): TokenStatus {
        // Codes not listed give VALID; 327103 maps to NOTHING.
        var status: TokenStatus = TokenStatus.VALID
        when (code) {
            327103 -> {
                status = TokenStatus.NOTHING
            }
            990151 -> status = TokenStatus.INVALID_QUOTE_PERMISSION
            327104 -> status = TokenStatus.INVALID
            else -> {}
        }
        return status
    }

    private fun log(response: DZResponse) {
        if (DZUtils.isDebug()) {
            // Quote, broker and tick pushes are logged only when push debugging is on and the url
            // does not match the SRC_MESSAGE_RECEIVED_PERMISSION whitelist item; every other
            // response is logged whenever debug is on.
            if (response.sf2 == DZSubscribePushResp.SF_QUOTE || response.sf2 == DZSubscribePushResp.SF_BROKER || response.sf2 == DZSubscribePushResp.SF_TICK) {
                val hasPermission = Utils.matchWhiteListItem(url, WhiteListItem.SRC_MESSAGE_RECEIVED_PERMISSION)
                if (DZUtils.isPushDebug() && !hasPermission) {
                    log(response.mf2.toString() +"/" + response.sf2 + ", code=" + response.code + ", message=" + response.message + ", resp=" + response)
                }
            } else {
                log(response.mf2.toString() +"/" + response.sf2 + ", code=" + response.code + ", message=" + response.message + ", resp=" + response)
            }
        }
    }

    private fun log(tag: String?, isError: Boolean = false) {
        // Error messages are written even with debug off; all output goes through Log.e, prefixed
        // with the current thread's name.
        if (DZUtils.isDebug() || isError) {
            Log.e("新行情库>>", "ThreadName[" + Thread.currentThread().name + "]，" + tag)
        }
    }

   override fun <T, R : DZTResponse<T>> requestPackaging(reqId: String?,
                                                reqTag: String?,
                                                req: DZRequest,
                                                listener: Updatable<T>?,
                                                retryCount: Int,
                                                tClass: Class<R>,
                                                doAgain: (Int) -> Unit) {
        // getTClass returns the caller's tClass; reqId and listener go to the adapter as given.
        val requestAdapter: QuotationResponseOnceAdapter<DZResponse> = object : QuotationResponseOnceAdapter<DZResponse>(reqId, listener) {

            override fun getTClass(): Class<R> = tClass

            override fun onNewDataReceived(response: DZResponse?) {
                // Unchecked cast; the typed overload below does the work.
                onNewDataReceived(response as DZTResponse<T>?)
            }

            fun onNewDataReceived(response: DZTResponse<T>?) {
                ResponseTransfer(reqTag).doResponse(
                        response,
                        response?.dataList,
                        listener,
                        { datas, _ ->
                            val dataList = ArrayList<T>()
                            // Copies the delivered items into a new ArrayList, then hands them to
                            // listener with the response's code and message.
                            dataList.addAll(datas)
                            listener?.let {
                                listener.onUpdateDataList(dataList, response!!.code, response.message)
                            }
                        }
                )
            }

           override fun onOpen(address: String?) {
               // When onOpen fires, a retry is scheduled if retryCount is above zero and calls
               // doAgain with one less, e.g. 2 leads to doAgain(1), then doAgain(0), after which
               // retry does nothing.
               retry(retryCount) { doAgain(retryCount - 1) }
           }
        }

        sendSync(req, requestAdapter)
    }


    override fun <T, B, R : DZTResponse<B>> requestTransferPackaging(reqId: String?,
                                                       reqTag: String?,
                                                       req: DZRequest,
                                                       listener: Updatable<T>?,
                                                       retryCount: Int,
                                                       tClass: Class<R>,
                                                       transfer: (B) -> T,
                                                       doAgain: (Int) -> Unit) {
        val requestAdapter: QuotationResponseOnceAdapter<DZResponse> = object : QuotationResponseOnceAdapter<DZResponse>(reqId, listener) {

            override fun getTClass(): Class<R> = tClass

            override fun onNewDataReceived(response: DZResponse?) {
                onNewDataReceived(response as DZTResponse<B>?)
            }

            fun onNewDataReceived(response: DZTResponse<B>?) {
                // The transfer lambda is handed to doReceive to turn B items into T for listener.
                ResponseTransfer(reqTag)
                        .doReceive(
                                response,
                                response?.dataList,
                                listener,
                                { transfer(it) })
            }

            override fun onOpen(address: String?) {
                retry(retryCount) { doAgain(retryCount - 1) }
            }
        }
        // Also stores retryCount on the adapter before sending.
        requestAdapter.retryCount = retryCount
        sendSync(req, requestAdapter)
    }

    override fun <R, Y : PluginTResponse<R>> requestPluginPackaging(reqId: Int,
                                                                    reqTag: String?,
                                                                    req: DZRequest,
                                                                    response: Y,
                                                                    listener: Updatable<R>?,
                                                                    retryCount: Int,
                                                                    doAgain: (Int)->Unit) {
        val requestAdapter: DZResponseListener = PluginResponseOnceAdapter(
                reqId,
                response,
                object : Callback<Y> {
                    override fun callback(data: Y?, code: Int, message: String?) {
                        log(reqTag)
                        // Code -2022 schedules a retry and sends nothing to listener.
                        when (code) {
                            -2022 -> {
                                retry(retryCount) { doAgain(retryCount - 1) }
                            }
                            else -> {
                                when (code) {
                                    //默认回调初始时表示成功
                                    0 -> {
                                        // With code 0, null data or an empty list leads to
                                        // onUpdateEmptyList; otherwise onUpdateDataList is called.
                                        // Any other code goes to onUpdateError.
                                        data?.let {
                                            if (it.dataList.isEmpty()) {
                                                listener?.onUpdateEmptyList(message)
                                            } else {
                                                listener?.onUpdateDataList(it.dataList, code, message)
                                            }
                                        }

                                        if (data == null) {
                                            listener?.onUpdateEmptyList(message)
                                        }
                                    }
                                    else -> listener?.onUpdateError(code, message)
                                }
                            }
                        }
                    }
                })

        sendSync(req, requestAdapter)
    }

    override fun requestSync(runnable: Runnable?) {
        // Every asynchronous send and retry runs here; the cached pool reuses idle threads and
        // creates new ones as needed.
        serviceForRequest.execute(runnable)
    }

    private fun retry(retryCount: Int, callbackInThread: () -> Unit) {
        retry(retryCount, Runnable { callbackInThread() })
    }

    override fun retry(retryCount: Int, callbackInThread: Runnable?) {
        // A count of zero or below ends the retry chain without a callback.
        if (retryCount > 0) {
            requestSync(Runnable {
                //休眠1秒后再重试
                ThreadUtils.sleep(1000)
                callbackInThread?.run()
            })
        }
    }

    override fun send(req: DZRequest, resp: DZResponseListener) {
        val url = req.targetUrl
        if (url.isNullOrEmpty() || url.startsWith("ws:///socket")) {
            log("地址为空，不发请求；当前mf=${req.mf2}, sf=${req.sf2}, url=${req.targetUrl}", true)
            return
        }
        // While the client is not connected, or is still connecting, the request is also pushed
        // onto RequestStackManager; in every case that passes the url check it is then sent to the
        // manager.
        if (!isConnected || isConnecting) {
            RequestStackManager.push(RequestStackInfo(req, resp))
        }
        DZQuotationReceiverManager.get().send(req, resp)
    }

    override fun sendSync(req: DZRequest, resp: DZResponseListener) {
        // Returns immediately; each send runs on its own pool task, so concurrent sends can reach
        // the manager in any order.
        requestSync(Runnable { send(req, resp) })
    }


    override fun setConnectionOption(option: ConnectionOption?) {
        this.networkOptions = option
        // A null option is stored here but not passed to the manager.
        if (null != networkOptions) {
            DZQuotationReceiverManager.get().setNetworkOptions(this.networkOptions)
        }
    }

    override fun setOnConnectionStateListener(listener: OnConnectionStateListener?) {
        this.stateListener = listener
        // Passed on even when null; connect hands the same listener to the manager again.
        DZQuotationReceiverManager.get().setStateCallback(this.stateListener)
    }

    /**
     * 默认线程工厂
     */
    internal class DZDefaultThreadFactory(tag: String) : ThreadFactory {
        private val group: ThreadGroup
        /**
         * Counts the threads of this factory, starting at 1.
         */
        private val threadNumber: AtomicInteger = AtomicInteger(1)
        private val namePrefix: String
        private val myTag: String

        companion object {
            /**
             * Shared by all factory instances, so each new factory takes the next pool number.
             */
            private val poolNumber: AtomicInteger = AtomicInteger(1)
        }

        init {
            val s = System.getSecurityManager()
            // Uses the security manager's thread group when one is installed; otherwise the
            // creating thread's group, which must not be null.
            group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup!!
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-"
            myTag = tag
        }

        override fun newThread(r: Runnable): Thread {
            var threadRequestTag = myTag
            // The tag of an AbsTagRunnable replaces the factory tag in the thread name, e.g.
            // "pool-1-thread-3-" followed by that tag.
            if (r is AbsTagRunnable) {
                threadRequestTag = r.tag
            }
            // A stack size of 0 leaves the size to the VM.
            val t = Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement() + "-" + threadRequestTag,
                    0)
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here: non-daemon, normal priority.
            if (t.isDaemon) t.isDaemon = false
            if (t.priority != Thread.NORM_PRIORITY) t.priority = Thread.NORM_PRIORITY
            return t
        }
    }
}
