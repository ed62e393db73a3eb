/*
 * Wraps one quote endpoint. connect() takes one of two paths. On the SaaS path it goes through
 * ClientManager, after an optional heartbeat token check. On the direct path it drives the
 * ConnectionClient registered for the url. Connection state goes through a
 * QuoteConnectionStateProxy either way. bindResponsibilities points the sort, plugin, quote,
 * search and request-stack singletons at one connection through a shared bridge, and installs the
 * push listener there. Incoming subscription pushes are split by sub-function and handed to each
 * registered receiver that implements the matching push interface. The request methods only
 * forward to those responsibility singletons.
 */
package net.valvarex.quote.sdk

import android.util.Log
import dz.app.quote.DZQuotationReceiverManager
import dz.app.quote.DZRequest
import dz.app.quote.DZResponse
import dz.app.quote.DZResponseListener
import dz.app.quote.DZTResponse
import dz.app.quote.DZUtils
import dz.app.quote.model.DZSubscribePushResp
import java.util.concurrent.CopyOnWriteArrayList
import net.valvarex.http.entity.HttpServiceConfig
import net.valvarex.quote.sdk.entity.BlockSort
import net.valvarex.quote.sdk.entity.HotStock
import net.valvarex.quote.sdk.entity.IndustryInfo
import net.valvarex.quote.sdk.entity.MarketInfo
import net.valvarex.quote.sdk.entity.Quotation
import net.valvarex.quote.sdk.entity.SearchInfo
import net.valvarex.quote.sdk.entity.TickSet
import net.valvarex.quote.sdk.entity.TradeTime
import net.valvarex.quote.sdk.responsibility.PluginResponsibility
import net.valvarex.quote.sdk.responsibility.SearchResponsibility
import net.valvarex.quote.sdk.responsibility.QuoteResponsibility
import net.valvarex.quote.sdk.responsibility.SortServiceResponsibility

/**
 * 行情客户端：连接一个行情地址（ws://host:port/socket?token=...，或 SaaS 网关的 http(s) 地址，
 * 经 ClientManager 取网关列表后连接），把各类请求交给各个 responsibility，并把推送分发给接收者。
 */
class QuoteClient private constructor(
    private val url: String,
    private val wrapper: ClientWrapper,
    private val stateListener: OnConnectionStateListener?,
    private val option: ConnectionOption?,
) {

    /**
     * Lives in the companion object, so the market map is shared by every QuoteClient instance
     * rather than held per connection.
     */
    companion object {
        /**
         * Used only as a prefix inside log text; the Android log tag itself is
         * ConnectionClient.TAG.
         */
        const val TAG = "QuoteClient"

        /** 市场信息，键为市场 id（由 MarketInfoMapper 填入） */
        @JvmStatic
        val marketInfoMap: MutableMap<Int, MarketInfo> = mutableMapOf()
    }

    /**
     * Iteration over a CopyOnWriteArrayList works on a snapshot. This lets receivers be added or
     * removed, even from inside a push callback, while onPushReceived is dispatching.
     */
    private val pushReceivers = CopyOnWriteArrayList<Push>()

    /** 服务器时间（最近一次服务器时间请求或推送的时间） */
    var serverTime: String = ""

    /**
     * Falls back to an empty StateCallbackAdapter when no listener was given, so the proxy always
     * has a listener to forward to.
     */
    private val stateProxy = QuoteConnectionStateProxy(stateListener ?: StateCallbackAdapter(), this)

    /** 收到推送时分发给接收者 */
    private val pushListener = DZResponseListener { response -> onPushReceived(response) }

    /** 当前连接的客户端（SaaS 时为网关的连接，绑定前为 null） */
    val connectionClientImpl: ConnectionClient?
        get() = if (wrapper.isUsingSaaS) ClientManager.getClient() else ConnectionClient.getOnly(url)

    /** 当前行情通道的 WebSocket 地址 */
    val wsUrl: String
        get() = connectionClientImpl?.wsUrl ?: url

    /** 当前是否已连接 */
    val isConnected: Boolean
        get() = connectionClientImpl?.isConnected == true

    private fun token(): String {
        val p = url.indexOf("token=")
        return if (p == -1) "" else url.substring(p + 6).substringBefore('&')
    }

    private fun baseUrl(): String = url.substringBefore('?')

    /**
     * 开始连接。SaaS 时先（按需）用心跳地址检查 token，再经 ClientManager 取网关列表并连接；
     * 否则直接连接 url。
     */
    fun connect(): QuoteClient {
        // Network options are applied first, ahead of either connection path, and only when an
        // option was supplied.
        option?.let { DZQuotationReceiverManager.get().setNetworkOptions(it) }
        if (wrapper.isUsingSaaS) {
            // The SaaS binding is wrapped in a Runnable so the same step can run at once or later
            // from the token-check callback.
            val bind = Runnable { ClientManager.bindSaaS(baseUrl(), token(), stateProxy) }
            val heartBeatUrl = wrapper.getHeartBeatUrl()
            // The token is checked only when the wrapper asks for it and supplies a non-empty
            // heartbeat url; otherwise binding happens immediately.
            if (wrapper.isUsingCheckingToken && heartBeatUrl.isNotEmpty()) {
                // 登录前用心跳地址检测 token，有效才取网关
                val check = HeartBeatTokenCheck(this) { bind.run() }
                // A one-off gateway HTTP request against the url without its query; its logging
                // follows the debug flag.
                val api = GatewayManager.GatewayRequest(GatewayManager.GatewayApi::class.java,
                        HttpServiceConfig(tag = "行情心跳", baseUrl = baseUrl(), openLog = DZUtils.isDebug()))
                // The check receives the result code and message; binding runs only through the
                // lambda handed to HeartBeatTokenCheck.
                api.checkIp(heartBeatUrl, token()) { code, message -> check(code, message) }
            } else {
                bind.run()
            }
        } else {
            // On the direct path, GOTO_CONNECT is reported before the registry lookup, so the
            // listener sees it even if no client exists for the url.
            stateProxy.onConnectionBinder(ConnectionStatus.GOTO_CONNECT, "ready to connect")
            // The lookup may return null. In that case the three calls below are skipped and
            // connect() still returns normally.
            val client = ConnectionClient[url]
            client?.setConnectionOption(option)
            // The proxy is registered before connect() so that state changes raised by connect()
            // reach the caller's listener.
            client?.setOnConnectionStateListener(stateProxy)
            client?.connect()
        }
        // Returning this allows chaining, as in Builder.connect().
        return this
    }

    /** 断开连接（不再重连） */
    fun disconnect() {
        // The branch mirrors connect(): SaaS clients are shut down through ClientManager, and a
        // direct client is removed from the registry by url.
        if (wrapper.isUsingSaaS) {
            ClientManager.shutdownAll(false)
        } else {
            ConnectionClient.delete(url)
        }
    }

    /**
     * 绑定各个请求职责到 url 的连接，并在该连接上接收推送
     */
    fun bindResponsibilities(url: String) {
        // The connection may be null. The bridge is still built and bound, but the push listener
        // is then not installed.
        val connection = ConnectionClient[url]
        // One bridge object is shared by all five responsibilities, so they all send on the same
        // connection and url.
        val bridge = ClientBridgeAdapter(connection, url)
        SortServiceResponsibility.bindClient(bridge)
        PluginResponsibility.bindClient(bridge)
        QuoteResponsibility.bindClient(bridge)
        SearchResponsibility.bindClient(bridge)
        RequestStackManager.bindClient(bridge)
        connection?.bindGlobalListener(pushListener)
        log("bind responsibilities: $url")
    }

    /**
     * Returns false for anything that is not a DZSubscribePushResp. Any subscription push returns
     * true, even one whose sf matches no branch.
     */
    private fun onPushReceived(response: DZResponse?): Boolean {
        if (response !is DZSubscribePushResp) return false
        // Only a non-empty server time overwrites the stored one, so a push without a time keeps
        // the last known value.
        if (response.serverTime.isNotEmpty()) serverTime = response.serverTime
        when (response.sf) {
            DZSubscribePushResp.SF_QUOTE -> {
                // Quotes are wrapped once per push, and the same list is handed to every QuotePush
                // receiver.
                val list = response.quotes.map { Quotation(it) }
                // The safe cast skips receivers lacking the interface; a NewPush receiver gets all
                // three kinds of push.
                pushReceivers.forEach { (it as? QuotePush)?.onQuoteListPush(list) }
            }
            DZSubscribePushResp.SF_TICK -> {
                val list = response.ticks
                pushReceivers.forEach { (it as? TickPush)?.onTickListPush(list) }
            }
            DZSubscribePushResp.SF_BROKER -> {
                val list = response.brokers
                pushReceivers.forEach { (it as? BrokerPush)?.onBrokerSetPush(list) }
            }
        }
        return true
    }

    /**
     * Null and an already-registered receiver (by equals) are ignored, so each receiver is called
     * at most once per push.
     */
    fun addOnPushReceiver(push: Push?) {
        if (push != null && !pushReceivers.contains(push)) pushReceivers.add(push)
    }

    /**
     * Removing null or an unregistered receiver changes nothing.
     */
    fun removePushReceiver(push: Push?) {
        pushReceivers.remove(push)
    }

    /** 发送一个请求到当前连接 */
    fun request(req: DZRequest, resp: DZResponseListener) {
        // The getter is read once, so the SaaS or direct choice is not evaluated twice for one
        // request.
        val client = connectionClientImpl
        if (client == null) {
            // Logged as an error so it shows outside debug builds; the listener is never called in
            // this case.
            log("no connection for request $req", true)
            return
        }
        client.sendSync(req, resp)
    }

    /** 327103 无 token、327104 非法 token、990151 无行情权限，其他为有效 */
    fun getTokenTypeBy(code: Int): TokenStatus = when (code) {
        // Any code other than these three maps to VALID, including codes unrelated to tokens.
        ConnectionClient.INVALID_TOKEN_NONE -> TokenStatus.NOTHING
        ConnectionClient.INVALID_TOKEN_CODE -> TokenStatus.INVALID
        ConnectionClient.INVALID_QUOTE_PERMISSION -> TokenStatus.INVALID_QUOTE_PERMISSION
        else -> TokenStatus.VALID
    }

    /**
     * Non-error messages appear only in debug builds; both kinds are written at error level.
     */
    fun log(message: String?, isError: Boolean = false) {
        if (DZUtils.isDebug() || isError) {
            Log.e(ConnectionClient.TAG, "[$TAG] $message")
        }
    }

    // ---------------- 推送订阅 ----------------

    fun requestAddingSubscriptionPush(pushes: List<PushParams>, isInThread: Boolean = true, listener: Updatable<String>? = null) {
        // The same call serves both directions; true here means subscribe and false below means
        // unsubscribe.
        QuoteResponsibility.requestSubscriptionPush(pushes, true, isInThread, listener)
    }

    fun requestRemovingSubscriptionPush(pushes: List<PushParams>, isInThread: Boolean = true, listener: Updatable<String>? = null) {
        QuoteResponsibility.requestSubscriptionPush(pushes, false, isInThread, listener)
    }

    // ---------------- 快照与排序 ----------------

    fun requestSymbolQuotation(fields: List<Field>?, stocks: List<SimpleStock>, listener: Updatable<Quotation>? = null) =
        SortServiceResponsibility.requestSymbolQuotation(fields, stocks, listener)

    fun requestSymbolRanking(fields: List<Field>?, stocks: List<SimpleStock>, sortParams: SortParams?, listener: Updatable<Quotation>?) =
        SortServiceResponsibility.requestSymbolRanking(fields, stocks, sortParams, listener)

    fun requestSymbolRankingByBlock(fields: List<Field>?, blocks: Array<String>, sortParams: SortParams, listener: Updatable<Quotation>? = null) =
        SortServiceResponsibility.requestSymbolRankingByBlock(fields, blocks, sortParams, listener)

    fun requestSymbolRankingByMarket(fields: List<Field>?, markets: IntArray, sortParams: SortParams, listener: Updatable<Quotation>? = null) =
        SortServiceResponsibility.requestSymbolRankingByMarket(fields, markets, sortParams, listener)

    fun requestConstituentStockRanking(fields: List<Field>?, stock: SimpleStock, sortParams: SortParams, listener: Updatable<Quotation>?) =
        SortServiceResponsibility.requestConstituentStockRanking(fields, stock, sortParams, listener)

    /**
     * These generic overloads take raw field names and a response class R. modelTransfer turns
     * each parsed S, which may be null, into the caller's T.
     */
    fun <R : DZTResponse<S>, S, T> requestConstituentStockRanking(fields: MutableList<String>?, stock: SimpleStock, sortField: String?, sortParams: SortParams, responseClass: Class<R>, modelTransfer: ((S?) -> T), listener: Updatable<T>?) =
        SortServiceResponsibility.requestConstituentStockRanking(fields, stock, sortField, sortParams, responseClass, modelTransfer, listener)

    fun <R : DZTResponse<S>, S, T> requestSymbolRankingByBlock(fields: MutableList<String>?, blocks: Array<String>, sortField: String?, sortParams: SortParams, responseClass: Class<R>, modelTransfer: ((S?) -> T), listener: Updatable<T>?) =
        SortServiceResponsibility.requestSymbolRankingByBlock(fields, blocks, sortField, sortParams, responseClass, modelTransfer, listener)

    fun <R : DZTResponse<S>, S, T> requestSymbolRankingByMarket(fields: MutableList<String>?, markets: IntArray, sortField: String?, sortParams: SortParams, responseClass: Class<R>, modelTransfer: ((S?) -> T), listener: Updatable<T>?) =
        SortServiceResponsibility.requestSymbolRankingByMarket(fields, markets, sortField, sortParams, responseClass, modelTransfer, listener)

    fun <R : DZTResponse<S>, S, T> requestSymbolQuotation(fields: MutableList<String>?, stocks: List<SimpleStock>, responseClass: Class<R>, modelTransfer: ((S?) -> T), listener: Updatable<T>?) =
        SortServiceResponsibility.requestSymbolQuotation(fields, stocks, responseClass, modelTransfer, listener)

    fun <R : DZTResponse<S>, S, T> requestSymbolRanking(fields: MutableList<String>?, stocks: List<SimpleStock>, sortField: String?, sortParams: SortParams?, responseClass: Class<R>, modelTransfer: ((S?) -> T), listener: Updatable<T>?) =
        SortServiceResponsibility.requestSymbolRanking(fields, stocks, sortField, sortParams, responseClass, modelTransfer, listener)

    // ---------------- 插件 ----------------

    fun requestHotStockList(ids: List<HotStockType>, count: Int, listener: Updatable<HotStock>? = null, retryCount: Int = 1) =
        PluginResponsibility.requestHotStockList(ids, count, listener, retryCount)

    fun requestIndustryListByStock(stock: SimpleStock, type: IndustryType = IndustryType.ALL, level: Int = 0, listener: Updatable<IndustryInfo>? = null) =
        PluginResponsibility.requestIndustryListByStock(stock, type, level, listener)

    /**
     * sortType defaults to 201, the same value as PluginSortField.PRICE_RISE_RATE.code, while
     * sortField defaults to UN_KNOW. Both are forwarded unchanged.
     */
    fun requestBlockSortList(blockId: Int = 76, level: Int = 0, sortType: Int = 201, sortField: PluginSortField = PluginSortField.UN_KNOW, sortParams: SortParams, listener: Updatable<BlockSort>? = null, retryCount: Int = 1) =
        PluginResponsibility.requestBlockSortList(blockId, level, sortType, sortField, sortParams, listener, retryCount)

    // ---------------- 搜索 ----------------

    fun requestSearching(content: String, markets: IntArray?, blocks: IntArray?, limitCount: Int = 100, listener: Updatable<SearchInfo>? = null) =
        SearchResponsibility.requestSearching(content, markets, blocks, limitCount, listener)

    // ---------------- 行情 ----------------

    fun requestTickList(stock: SimpleStock, tickType: TickType, rangeType: RangeType, listener: Updatable<TickSet>?) =
        QuoteResponsibility.requestTickList(stock, tickType, rangeType, listener)

    fun requestTradeTime(marketIds: IntArray, dayCount: Int, listener: Updatable<TradeTime>?) =
        QuoteResponsibility.requestTradeTime(marketIds, dayCount, listener)

    /**
     * The callback is wrapped together with this client before reaching QuoteResponsibility, which
     * expects an Updatable.
     */
    fun requestServerTime(result: Callback<String>?) =
        QuoteResponsibility.requestServerTime(ServerTimeUpdatable(result, this))

    /**
     * 构建行情客户端
     */
    class Builder(private val url: String) {
        // Every setting stays null until set; build() decides the defaults.
        private var stateListener: OnConnectionStateListener? = null
        private var pushReceiver: Push? = null
        private var wrapper: ClientWrapper? = null
        private var option: ConnectionOption? = null

        fun setOnConnectionStateListener(listener: OnConnectionStateListener?): Builder = apply { stateListener = listener }

        fun setOnPushReceiver(receiver: Push?): Builder = apply { pushReceiver = receiver }

        /** SaaS 或直连（默认：http(s) 地址为 SaaS，ws(s) 地址直连） */
        fun setClientWrapper(clientWrapper: ClientWrapper?): Builder = apply { wrapper = clientWrapper }

        fun setConnectionOption(connectionOption: ConnectionOption?): Builder = apply { option = connectionOption }

        fun build(): QuoteClient {
            val w = wrapper ?: if (url.startsWith("http")) UrlClientWrapper("") else DefaultClientWrapper()
            // A null push receiver is dropped by addOnPushReceiver, so build() works without one.
            return QuoteClient(url, w, stateListener, option).also { it.addOnPushReceiver(pushReceiver) }
        }

        // Each call builds and connects a new QuoteClient; nothing is cached in the builder.
        fun connect(): QuoteClient = build().connect()
    }
}

