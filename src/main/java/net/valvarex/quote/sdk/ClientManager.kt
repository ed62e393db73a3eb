/*
 * Builds the gateway HTTP client once and passes the gateway list, minus entries with empty urls,
 * to GatewayManager for binding. bindSaaS rebuilds that client for its url, fetches the list with
 * the token and then either reports an error to the listener or calls bindClient; bindClient alone
 * keeps any existing client, so its url only takes effect on the first build. sslContext is read
 * only while building, so set it before binding.
 */
package net.valvarex.quote.sdk

import dz.app.quote.DZUtils

import javax.net.ssl.SSLContext

import net.valvarex.http.entity.HttpServiceConfig

object ClientManager {
    private var api: GatewayManager.GatewayRequest? = null
    var sslContext: SSLContext? = null

    /**
     * 去除url为空的网关
     */
    private fun removeEmptyUrl(serverList: List<GatewayManager.Gateway>): MutableList<GatewayManager.Gateway> {
        return serverList.filterTo(ArrayList()) { it.url.isNotEmpty() }
    }

    fun bindClient(
        url: String,
        token: String,
        gateWays: List<GatewayManager.Gateway>,
        listener: OnConnectionStateListener? = null,
    ) {
        if (api == null) {
            val config = HttpServiceConfig(
                tag = "行情网关",
                baseUrl = url,
                openLog = DZUtils.isDebug(),
                extraSSLContext = sslContext,
            )
            api = GatewayManager.GatewayRequest(
                GatewayManager.GatewayApi::class.java,
                config
            )
        }
        //去除空url
        val fliterGWList = removeEmptyUrl(gateWays)
        GatewayManager.get().bindClient(url, token, api, fliterGWList, listener)
    }

    /**
     * 用于SaaS环境客户端连接服务器
     */
    fun bindSaaS(url: String, token: String, listener: OnConnectionStateListener? = null) {
        val config = HttpServiceConfig(
            tag = "行情网关",
            baseUrl = url,
            openLog = DZUtils.isDebug(),
            extraSSLContext = sslContext,
        )
        api = GatewayManager.GatewayRequest(
            GatewayManager.GatewayApi::class.java,
            config
        )
        //请求网关列表
        api?.getGatewayList(token, result = { data, errCode ->
            if (data == null) {
                // A null list means the fetch failed: the listener gets the error code and then an
                // ERR_GATEWAYS state.
                listener?.onResultError("getting gateway-list error", errCode, "getting gateway-list error")
                listener?.onConnectionBinder(ConnectionStatus.ERR_GATEWAYS, "getting gateway-list error")
            } else if (data.isEmpty()) {
                listener?.onResultError("no gateway-list", errCode, "no gateway-list")
                listener?.onConnectionBinder(ConnectionStatus.NO_GATEWAYS, "no gateway-list")
            } else {
                // A list whose urls are all empty still arrives here and reaches GatewayManager
                // empty after filtering, without a NO_GATEWAYS report.
                bindClient(url = url, token = token, data, listener)
            }
        })
    }

    fun getClient(): ConnectionClient? {
        return GatewayManager.get().getClient()
    }

    fun shutdownAll(cancelCallback: Boolean = false) {
        GatewayManager.get().shutdownAll(cancelCallback)
    }

}
