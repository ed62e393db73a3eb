/*
 * Sends price-warning requests to the quote receiver manager: current warnings, history, add and
 * delete. Every public method builds a request that carries model.requestTag and a request id. It
 * posts that request with a WarningResponseAdapter subclass, which turns the responses into
 * DataListCallback calls. When the connection closes, a method calls itself again with retryCount
 * reduced by one. Once retries run out, or on an error, it reports code -2018.
 */
package unnamed

import com.cyvivio.app.main.api.model.DZHistoryWarnResp
import com.cyvivio.app.main.api.model.DZQueryWarnResp
import com.cyvivio.app.main.api.model.DZWarnCommonResp
import com.cyvivio.app.main.market.warning.presenter.WarningResponseAdapter
import dz.app.quote.DZQuotationReceiverManager
import dz.app.quote.DZRequest
import dz.app.quote.DZResponseListener

/**
 * 预警 网络数据源
 */
internal class WarningRemoteSource(private val model: QuotationRequester, private val requestType: Int) : Sync {

    /**
     * 请求 发送
     *
     * @param request  行情请求体
     * @param listener 行情返回监听
     */
    private fun postRequest(request: DZRequest, listener: DZResponseListener) {
        // The send is passed to ThreadUtils.execute rather than made inline.
        ThreadUtils.execute {
            if (!request.targetUrl.isNullOrEmpty() && !(request.targetUrl!!.startsWith("ws:///socket"))) {
                DZQuotationReceiverManager.get().send(request, listener)
            } else {
                PrintUtils.debugLog.trace("requestAddWarning", "" + request.mf + "" + request.sf + ",url=" + request.targetUrl)
            }
        }
    }


    private fun createRequestId(): String {
        // The id comes from this instance's hashCode, so every request from the same source,
        // retries included, carries the same id.
        return hashCode().toString()
    }


    //历史预警数据返回
    override fun queryHistoryWarning(
        pageNum: Int,
        userToken: String?,
        callback: DataListCallback<DzWarnBean?>?,
        retryCount: Int
    ) {
        val requestId = createRequestId()
        // userToken!! throws before anything is posted if the token is null.
        postRequest(
            HistoryWarnRequest(model.requestTag, requestId, pageNum, userToken!!, requestType),
            object : WarningResponseAdapter<DZHistoryWarnResp>(requestId, callback) {
                override fun onNewDataReceived(data: DZHistoryWarnResp) {
                    val code: Int = data.code
                    // Only code 0 delivers the list. Any other code is passed on as an empty list
                    // with the server's message.
                    if (code == 0) {
                        callback?.onUpdateDataList(data.dataList, code, data.message)
                    } else {
                        callback?.onUpdateEmptyList(data.message)
                    }
                }

                override fun onClose(message: String?, code: Int, extra: String?) {
                    // Example: with retryCount 2 the query is sent up to three times before
                    // onUpdateError(-2018, extra) is called.
                    if (retryCount > 0) {
                        queryHistoryWarning(pageNum, userToken, callback, retryCount - 1)
                    } else {
                        callback?.onUpdateError(-2018, extra)
                    }
                }

                override fun onError(message: String?, cause: Exception?) {
                    // Errors are not retried, unlike a close. They report -2018 straight away.
                    PrintUtils.errorLog.verbose("")
                    if (callback != null) {
                        callback.onUpdateError(-2018, message)
                    }
                }
            }
        )
    }


    //删除预警
    override fun deleteWarnings(list: List<Long?>, callback: DataListCallback<String>?, retryCount: Int) {
        val requestId = createRequestId()
        postRequest(
            DeleteRecHistoryRequest(model.requestTag, requestId, list.filterNotNull(), requestType),
            object : WarningResponseAdapter<DZWarnCommonResp>(requestId, callback) {
                override fun onNewDataReceived(data: DZWarnCommonResp) {
                    // The response has no items, so the list is always empty. A non-zero code is
                    // not treated as an error here, and callers must check the code themselves.
                    callback?.onUpdateDataList(ArrayList<String?>(), data.code, data.message)
                }

                override fun onClose(message: String?, code: Int, extra: String?) {
                    if (retryCount > 0) {
                        deleteWarnings(list, callback, retryCount - 1)
                    } else {
                        callback?.onUpdateError(-2018, extra)
                    }
                }
                override fun onError(message: String?, cause: Exception?) {
                    PrintUtils.errorLog.verbose("")
                    callback?.onUpdateError(-2018, message)
                }
            }
        )
    }

    //添加预警
    override fun addWarning(bean: DzWarnBean, callback: DataListCallback<String>?, retryCount: Int) {
        val requestId = createRequestId()
        postRequest(
            PriceWarningRequest(model.requestTag, requestId, bean),
            object : WarningResponseAdapter<DZWarnCommonResp>(requestId, callback) {
                override fun onNewDataReceived(dzWarningResp: DZWarnCommonResp) {
                    // The server message becomes both the single list element and the message
                    // argument.
                    val temp = ArrayList<String>()
                    temp.add(dzWarningResp.message)
                    callback?.onUpdateDataList(temp, dzWarningResp.code, dzWarningResp.message)
                    PrintUtils.debugLog.trace("添加通知预警成功", dzWarningResp.message + "," + dzWarningResp.code)
                }

                override fun onClose(message: String?, code: Int, extra: String?) {
                    if (retryCount > 0) {
                        addWarning(bean, callback, retryCount - 1)
                    } else {
                        callback?.onUpdateError(-2018, extra)
                    }
                }

                override fun onError(message: String?, cause: Exception?) {
                    PrintUtils.debugLog.trace("", message)
                    if (callback != null) {
                        callback.onUpdateError(-2018, message)
                    }
                }
            }
        )
    }

    // 刷新数据
    override fun queryWarning(pageNum: Int, userToken: String?, callback: DataListCallback<DzWarnBean?>?, retryCount: Int) {
        val requestId = createRequestId()
        postRequest(
            QueryWarnRequest(model.requestTag, requestId, pageNum, userToken!!, requestType),
            object : WarningResponseAdapter<DZQueryWarnResp>(requestId, callback) {
                override fun onNewDataReceived(data: DZQueryWarnResp) {
                    // Unlike the history query, the list is passed on whatever the code is.
                    callback?.onUpdateDataList(data.dataList, data.code, data.message)
                    PrintUtils.debugLog.trace("查询通知预警成功", data.dataList.toString() + "," + data.code)
                }

                override fun onClose(message: String?, code: Int, extra: String?) {
                    if (retryCount > 0) {
                        queryWarning(pageNum, userToken, callback, retryCount - 1)
                    } else {
                        callback?.onUpdateError(-2018, extra)
                    }
                }

                override fun onError(message: String?, cause: Exception?) {
                    PrintUtils.debugLog.trace("", message)
                    if (callback != null) {
                        callback.onUpdateError(-2018, message)
                    }
                }
            }
        )
    }
}
