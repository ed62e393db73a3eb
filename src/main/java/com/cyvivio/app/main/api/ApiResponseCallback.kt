/*
 * Bridges a one-shot API request to an Updatable listener: getTClass resolves the response class
 * lazily through tClass, onOpen hands retryCount and doAgain to ApiResponsibility.retry, and
 * onNewDataReceived passes the DhResponse with its dataList through ResponseTransfer.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.DhResponse
import dz.app.quote.DZResponse
import net.valvarex.quote.sdk.ResponseTransfer
import net.valvarex.quote.sdk.Updatable

internal class ApiResponseCallback<T>(
    reqId: String,
    override val listener: Updatable<T>?,
    private val retryCount: Int,
    private val doAgain: (String?) -> Unit,
    private val tClass:()->Class<*>
) : ApiResponsibility.ApiResponseOnceAdapter<DhResponse<T>>(reqId, listener) {

    override fun getTClass(): Class<out DZResponse>? {
        return tClass.invoke() as Class<out DZResponse>?
    }

    override fun onOpen(address: String?) {
        ApiResponsibility.retry(retryCount, ApiRetryAction(doAgain, retryCount))
    }
    override fun onNewDataReceived(response: DhResponse<T>?) {
        ResponseTransfer().doResponse(response, response?.dataList,listener){dataList,_->
            val cache = ArrayList(dataList)
            listener?.onUpdateDataList(cache,response!!.code, response.message)
        }
    }

}
