/*
 * Implements the bridge by passing each call unchanged to the ConnectionClient it wraps and
 * exposing the url it was built with. The client is nullable and reached by safe calls, so with a
 * null client every method returns without sending and never calls its listener, doAgain or
 * runnable.
 */
package net.valvarex.quote.sdk

import dz.app.quote.DZRequest
import dz.app.quote.DZResponseListener
import dz.app.quote.DZTResponse

import net.valvarex.quote.sdk.extra.PluginTResponse

class ClientBridgeAdapter(private val client: ConnectionClient?, override val url: String) : ClientBridgeListener {
    override fun request(req: DZRequest, resp: DZResponseListener) {
        client?.send(req, resp)
    }

    /**
     * Overrides inherit the interface's default arguments, so callers going through
     * ClientBridgeListener may omit reqTag, listener and retryCount.
     */
    override fun <T, R : DZTResponse<T>> requestPackaging(reqId: String?, reqTag: String?, req: DZRequest, listener: Updatable<T>?, retryCount: Int, tClass: Class<R>, doAgain: (Int) -> Unit) {
        client?.requestPackaging(reqId, reqTag, req, listener, retryCount, tClass, doAgain)
    }

    override fun <T, R : PluginTResponse<T>> requestPluginPackaging(reqId: Int, reqTag: String?, req: DZRequest, response: R, listener: Updatable<T>?, retryCount: Int, doAgain: (Int) -> Unit) {
        client?.requestPluginPackaging(reqId, reqTag, req, response, listener, retryCount, doAgain)
    }

    /**
     * Synchronous requests map to the client's sendSync, plain ones to send.
     */
    override fun requestSync(req: DZRequest, resp: DZResponseListener) {
        client?.sendSync(req, resp)
    }

    override fun <T, B, R : DZTResponse<B>> requestTransferPackaging(reqId: String?, reqTag: String?, req: DZRequest, listener: Updatable<T>?, retryCount: Int, tClass: Class<R>, transfer: (B) -> T, doAgain: (Int) -> Unit) {
        client?.requestTransferPackaging(reqId, reqTag, req, listener, retryCount, tClass, transfer, doAgain)
    }

    override fun retry(retryCount: Int, runnable: Runnable?) {
        client?.retry(retryCount, runnable)
    }
}
