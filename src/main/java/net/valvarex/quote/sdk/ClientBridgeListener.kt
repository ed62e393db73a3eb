/*
 * Contract for issuing requests over a connection: raw sends with a response listener, sync or
 * not, plus packaged variants taking an id, tag, optional Updatable listener, retry count and a
 * doAgain callback that receives a retry count; the transfer variant also maps the decoded B into
 * T.
 */
package net.valvarex.quote.sdk

import dz.app.quote.DZRequest
import dz.app.quote.DZResponseListener
import dz.app.quote.DZTResponse

import net.valvarex.quote.sdk.extra.PluginTResponse

interface ClientBridgeListener {

    val url: String

    fun request(req: DZRequest, resp: DZResponseListener)

    fun <T, R : DZTResponse<T>> requestPackaging(
        reqId: String?,
        reqTag: String? = null,
        req: DZRequest,
        listener: Updatable<T>? = null,
        retryCount: Int = 1,
        tClass: Class<R>,
        doAgain: (retryCount: Int) -> Unit,
    )

    /**
     * Unlike the other packaged calls, reqId is an Int here and reqTag defaults to an empty
     * string, not null.
     */
    fun <T, R : PluginTResponse<T>> requestPluginPackaging(
        reqId: Int,
        reqTag: String? = "",
        req: DZRequest,
        response: R,
        listener: Updatable<T>? = null,
        retryCount: Int = 1,
        doAgain: (retryCount: Int) -> Unit,
    )

    fun requestSync(req: DZRequest, resp: DZResponseListener)

    fun <T, B, R : DZTResponse<B>> requestTransferPackaging(
        reqId: String?,
        reqTag: String? = null,
        req: DZRequest,
        listener: Updatable<T>? = null,
        retryCount: Int = 1,
        tClass: Class<R>,
        transfer: (resp: B) -> T,
        doAgain: (retryCount: Int) -> Unit,
    )

    fun retry(retryCount: Int, runnable: Runnable?)

}
