package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.DhResponse
import net.valvarex.quote.sdk.ResponseTransfer
import net.valvarex.quote.sdk.Updatable

class ApiResponseCallback(
    reqId: String,
    private val listener: Updatable?,
    private val retryCount: Int,
    private val doAgain: (String?) -> Unit,
    private val tClass:()->Class<*>
) : ApiResponsibility.ApiResponseOnceAdapter(reqId, listener) {

    override fun getTClass(): Class<*> {
        return tClass.invoke()
    }

    override fun onOpen(address: String?) {
        // Every open passes retry handling the retryCount and doAgain callback given at
        // construction.
        ApiResponsibility.retry(retryCount, ApiRetryAction(doAgain, retryCount))
    }
    override fun onNewDataReceived(response: DhResponse?) {
        ResponseTransfer<MutableCollection<*>,MutableCollection<*>>().doResponse(response, response?.dataList,listener){dataList,_->
            val cache = ArrayList(dataList)
            listener?.onUpdateDataList(cache,response!!.code, response.message)
        }
    }

}
