/*
 * Picks one of several quote gateways and keeps a websocket connection to it. bindClient stores
 * the gateway list, scheme and token, then probes every gateway that has a URL; the first one to
 * answer with code 0 is connected, and once all probes have answered, the list is sorted by
 * measured weight. Each connection's onClose drives loopGateway, which reconnects the same gateway
 * until its retryCount reaches RETRY_COUNT and then moves on to the next entry, wrapping around.
 * When every entry is exhausted, all counts are reset and ALL_LOST is reported. The singleton
 * instance, the list, the current gateway and the retry counts are state shared by these paths.
 */
package net.valvarex.quote.sdk

import net.valvarex.http.AbsHttpRequest
import net.valvarex.http.DZBaseApi
import net.valvarex.http.entity.HttpServiceConfig
import net.valvarex.http.entity.Result
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import unnamed.ClickThrottle
import unnamed.AppLogger
import unnamed.ProgressCallback
import unnamed.ThreadUtils

interface GatewayManager {

    companion object {
        const val RETRY_COUNT = 3
        const val RETRY_DELAY_TIME = 3000L
        const val TAG = "GatewayManager"
        private var gwm: GatewayManager? = null

        /**
         * Creates the instance on first use; the lock means concurrent first calls share one
         * GatewayManagerImpl.
         */
        @Synchronized
        fun get(): GatewayManager {
            if (gwm == null) {
                gwm = GatewayManagerImpl()
            }
            return gwm!!
        }
    }

    fun bindClient(
        url: String,
        token: String,
        api: GatewayRequest?,
        gateWays: MutableList<Gateway>,
        listener: OnConnectionStateListener? = null,
    )

    /**
     * Returns null until a gateway has been connected through the private bindClient, because only
     * that method sets currentGateway.
     */
    fun getClient(): ConnectionClient?

    fun shutdownAll(cancelCallback: Boolean)

    /**
     * Data-class equality compares all eight properties, including the mutable weight and
     * retryCount, and indexOf relies on that equality.
     */
    data class Gateway(
        val code: String? = null,
        val linkCount: Int? = null,
        val regionType: Int? = null,
        val remark: String? = null,
        val updateTime: String? = null,
        val url: String = "",
        var weight: Float? = 10000f,
        var retryCount: Int? = 0,
    ) {
        override fun toString(): String {
            return "Gateway[$url,$regionType,$linkCount,$weight,$retryCount]"
        }
    }

    class GatewayRequest(apiClass: Class<GatewayApi>, config: HttpServiceConfig) : AbsHttpRequest<GatewayApi>(apiClass, config, null) {

        /**
         * Posts a small JSON envelope with mf, sf, req_id and an empty body to the given URL. The
         * result's code and message go to the callback; when api or the built call is null, the
         * callback is not invoked.
         */
        fun checkIp(
            url: String,
            token: String,
            callback: ProgressCallback? = null,
        ) {
            ThreadUtils.runOnMain {
                val headers = mutableMapOf(
                    "Accept" to "application/json",
                    "Content-Type" to "application/json",
                    "Accept-Language" to "zh-Hans",
                    "Token" to token,
                )
                val req = JSONObject()
                req.put("mf", 10)
                req.put("sf", 1)
                req.put("req_id", "checkIp")
                req.put("body", JSONObject())

                val call = api?.postApiCall(url, headers, req.toString().toRequestBody())
                if (call != null) {
                    val result = handleRequest("检测行情网关", call)
                    callback?.nextStep(result.code, result.message)
                }
            }
        }

        fun getGatewayList(token: String, result: (result: List<Gateway>?, code: Int) -> Unit) {
            ThreadUtils.runOnMain {
                getGatewayListImpl(token, result)
            }
        }

        /**
         * Retries when the call can't be built, when the result is unsuccessful, or when it
         * carries no data. Each retry sleeps 3000 ms and decrements retryCount. With the default
         * of 3 and constant failure, calls run at 3, 2, 1 and 0, and after three sleeps the
         * callback gets null plus the last code, or -1 when no call could be built.
         */
        private fun getGatewayListImpl(
            token: String,
            resultCallback: (result: List<Gateway>?, code: Int) -> Unit,
            retryCount: Int = 3,
        ) {
            val call = api?.getGatewayList(token, JSONObject().toString().toRequestBody())
            if (call == null) {
                if (retryCount > 0) {
                    ThreadUtils.sleep(3000L)
                    getGatewayListImpl(token, resultCallback, retryCount - 1)
                } else {
                    resultCallback(null, -1)
                }
                return
            }

            val result = handleRequest("请求行情网关", false, Gateway::class.java, call)
            if (result.isSuccessful() && !result.data.isNullOrEmpty()) {
                resultCallback(result.data, result.code)
            } else {
                if (retryCount > 0) {
                    ThreadUtils.sleep(3000L)
                    getGatewayListImpl(token, resultCallback, retryCount - 1)
                } else {
                    resultCallback(null, result.code)
                }
            }
        }
    }

    /**
     * Retrofit POST to the relative path gateway/list, with the token sent as a header.
     */
    interface GatewayApi : DZBaseApi {
        @POST("gateway/list")
        fun getGatewayList(@Header("token") token: String, @Body req: RequestBody): Call<Result<Any>>
    }

    class GatewayManagerImpl : GatewayManager {
        private var listener: OnConnectionStateListener? = null
        private var gatewayList = mutableListOf<Gateway>()
        private var uniformUrl: String = ""
        private var token: String = ""
        private var currentGateway: Gateway? = null
        private var finishChecking = false
        /**
         * onClose reaches loopGateway only when tryPass on this throttle returns true.
         */
        private val retryDelayInterval = ClickThrottle(200)

        private fun getWsUrl(url: String) = if (uniformUrl.startsWith("https://"))
            "wss://${url}/socket?token=${token}"
        else
            "ws://${url}/socket?token=${token}"

        /**
         * Returns the first equal entry, or -1. Because of the +1 in loopGateway, a gateway that
         * is not found leads to index 0.
         */
        private fun indexOf(gateWay: Gateway): Int {
            for (i in gatewayList.indices) {
                if (gatewayList[i] == gateWay) {
                    return i
                }
            }
            return -1
        }

        /**
         * A null count is treated as 0. An empty list yields true, so loopGateway then reports
         * ALL_LOST instead of indexing into it.
         */
        private fun isOneLoopFinished(): Boolean {
            var retryFinished = true
            for (item in gatewayList) {
                val retryCount = item.retryCount ?: 0
                if (retryCount < RETRY_COUNT) {
                    retryFinished = false
                }
            }
            return retryFinished
        }

        // Retries the given gateway up to RETRY_COUNT times, then switches to the next one in the list.
        private fun loopGateway(gateway: Gateway) {
            // Holds the manager's lock so that concurrent close events read and update the retry
            // counts one at a time.
            synchronized(this) {
                val retryCount = gateway.retryCount ?: 0
                if (retryCount >= RETRY_COUNT) {
                    var nextGatewayIndex = indexOf(gateway) + 1

                    ConnectionClient.getOnly(getWsUrl(gateway.url))?.disconnect()
                    if (isOneLoopFinished()) {
                        resetRetryCount()
                        listener?.onConnectionBinder(ConnectionStatus.ALL_LOST, "all connections lost")
                        AppLogger.errorLog.error(TAG, "all connections lost")
                        return
                    }

                    // Wraps from the last entry to the first. With 3 gateways, a failure at index
                    // 2 gives 3, which becomes 0.
                    if (nextGatewayIndex >= gatewayList.size) {
                        nextGatewayIndex = 0
                    }
                    if (nextGatewayIndex in 0 until gatewayList.size) {
                        // The next gateway is read from the list only after the RETRY_DELAY_TIME
                        // pause, so it reflects the list as it stands then.
                        ThreadUtils.runOnMain {
                            ThreadUtils.sleep(RETRY_DELAY_TIME)
                            val nextGateway = gatewayList[nextGatewayIndex]
                            AppLogger.debugLog.debug(TAG, "下一个网关：$nextGateway")
                            listener?.onConnectionBinder(ConnectionStatus.NEXT_CONNECT, "next connection")
                            bindClient(nextGateway)
                        }
                    } else {
                        listener?.onConnectionBinder(ConnectionStatus.GATEWAY_NOT_FOUND, "index out of bounds")
                        AppLogger.errorLog.error(TAG, "index out of bounds")
                    }
                } else {
                    // The first connection already sets the count to 1, so closes move it to 2 and
                    // then 3. The next close then switches gateway, giving three attempts per
                    // gateway.
                    gateway.retryCount = retryCount + 1
                    listener?.onConnectionBinder(ConnectionStatus.RETRYING, "connection will retry")
                    ConnectionClient.getOnly(getWsUrl(gateway.url))?.disconnect()
                    bindClient(gateway)
                    AppLogger.debugLog.debug(TAG, "强制重连，retryCount=${gateway.retryCount}")
                }
            }
        }

        private fun resetRetryCount() {
            for (item in gatewayList) {
                item.retryCount = 0
            }
        }

        override fun bindClient(
            url: String,
            token: String,
            api: GatewayRequest?,
            gateWays: MutableList<Gateway>,
            listener: OnConnectionStateListener?,
        ) {
            // Replaces the list contents with the caller's Gateway objects, so retryCount and
            // weight changes are made on those same objects.
            this.listener = listener
            this.gatewayList.clear()
            this.gatewayList.addAll(gateWays)
            this.uniformUrl = url
            this.token = token

            // Counts only entries with a URL, matching the ones IpCheckers probes, so that
            // answered can reach this total once every probe has replied.
            val gateWaySize = gatewayList.count { it.url.isNotEmpty() }
            var answered = 0
            ConnectionClient.clear(false)
            // Runs for the first gateway to answer with code 0. It counts that connection as
            // attempt 1 of RETRY_COUNT.
            val ipCheckers = IpCheckers(url, token, gatewayList) { position ->
                val gateway = this.gatewayList[position]
                gateway.retryCount = 0 + 1
                listener?.onConnectionBinder(ConnectionStatus.FIRST_CONNECT, "first connection")
                bindClient(gateway)
                AppLogger.debugLog.debug(TAG, "首次连接网关：$gateway")
            }
            ipCheckers.checkAllIps(api) { index, gateWay ->
                if (++answered == gateWaySize) {
                    finishChecking = true
                    gatewayList.sortBy { it.weight }
                    listener?.onConnectionBinder(ConnectionStatus.FINISH_CHECKING, "finish checking")
                    AppLogger.debugLog.debug(TAG, "ip检测完成")
                    AppLogger.printList(TAG, gatewayList)
                    // When no probe answered with code 0, connects to the first entry of the
                    // caller's list, which is a separate list from the sorted gatewayList.
                    if (!ipCheckers.hasResult && gateWays.isNotEmpty()) {
                        bindClient(gateWays[0])
                    }
                }
            }
        }

        override fun getClient(): ConnectionClient? {
            return currentGateway?.let { ConnectionClient.get(getWsUrl(it.url)) }
        }

        override fun shutdownAll(cancelCallback: Boolean) {
            ConnectionClient.clear(cancelCallback)
        }

        /**
         * Makes the gateway current and attaches a listener that forwards events to the outer
         * listener. It then reports GOTO_CONNECT and starts the connection.
         */
        private fun bindClient(gateway: Gateway) {
            currentGateway = gateway
            val connection = ConnectionClient.get(getWsUrl(gateway.url))
            connection?.setOnConnectionStateListener(object : NewStateCallbackAdapter(listener) {
                override fun onClose(address: String?, code: Int, message: String?) {
                    super.onClose(address, code, message)
                    if (retryDelayInterval.tryPass()) {
                        loopGateway(gateway)
                    }
                }

                override fun onConnectionBinder(status: ConnectionStatus, reason: String) {
                    super.onConnectionBinder(status, reason)
                    when (status) {
                        // Successful authentication clears every retry count, so a later close
                        // starts a fresh round of retries instead of continuing an exhausted one.
                        ConnectionStatus.VALID_PERMISSION -> {
                            resetRetryCount()
                            AppLogger.debugLog.debug(TAG, "鉴权成功，重置当前网关数据，当前网关$currentGateway")
                        }
                        else -> {}
                    }
                }
            })
            listener?.onConnectionBinder(ConnectionStatus.GOTO_CONNECT, "ready to connect")
            connection?.connect()
            AppLogger.debugLog.debug(TAG, "连接网关：$gateway")
        }
    }

    /**
     * Probes gateways over HTTP and assigns each one a weight. nextStep receives the list index of
     * the first gateway that answers with code 0.
     */
    class IpCheckers(
        private val uniformUrl: String,
        private val token: String,
        private val gateWays: MutableList<Gateway>,
        private val nextStep: (index: Int) -> Unit,
    ) {
        /**
         * Set under the instance lock, once a successful answer has been handed to nextStep.
         */
        var hasResult = false

        /**
         * Uses the same scheme rule as getWsUrl: https for an https uniformUrl, otherwise http,
         * followed by the gateway address and /http/sv.
         */
        private fun getHttpUrl(ip: String) = if (uniformUrl.startsWith("https://"))
            "https://${ip}/http/sv"
        else
            "http://${ip}/http/sv"

        private fun checkIpImplOnly(
            index: Int,
            gateWay: Gateway,
            api: GatewayRequest?,
            getResult: (index: Int, code: Int) -> Unit,
        ) {
            ThreadUtils.runOnMain {
                api?.checkIp(getHttpUrl(gateWay.url), token) { code, _ ->
                    getResult(index, code)
                }
            }
        }

        fun checkAllIps(api: GatewayRequest?, getResult: (index: Int, gateWay: Gateway) -> Unit) {
            // A single start time is shared by all probes, so each weight measures the time from
            // this call until that probe answered.
            val startingTimeMillis = System.currentTimeMillis()
            synchronized(this) {
                hasResult = false
            }
            gateWays.forEachIndexed { i, gateWay ->
                if (gateWay.url.isNotEmpty()) {
                    checkIpImplOnly(i, gateWay, api) { index, code ->
                        synchronized(this) {
                            if (!hasResult && code == 0) {
                                nextStep(index)
                                hasResult = true
                            }

                            // Weight is the response time scaled by the gateway's link count.
                            val endTimeMillis = System.currentTimeMillis()
                            val spentTimeMillis = endTimeMillis - startingTimeMillis
                            // For example, an answer after 250 ms with linkCount 3 gives 250 × 4 =
                            // 1000. A null linkCount counts as 0, so the weight equals the
                            // milliseconds.
                            val weight = 1f + (gateWay.linkCount ?: 0)
                            gateWay.weight = spentTimeMillis.toInt().toFloat() * weight
                            getResult(index, gateWay)
                        }
                    }
                }
            }
        }
    }

}
