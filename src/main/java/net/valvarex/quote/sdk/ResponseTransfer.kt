/*
 * Reports a quote response to the listener as an error, an empty-list notice or, through
 * doReceive, a converted data list. doResponse chooses the case and hands only the success case to
 * nextStep. doReceive's nextStep converts each item with create and delivers the list with the
 * response code and message.
 */
package net.valvarex.quote.sdk

import android.util.Log
import dz.app.quote.DZResponse

/**
 * 解析回包数据
 * */
class ResponseTransfer(
    val tag: String? = "ResponseTransfer",
    val url: String? = ""
) {
    fun <S, T> doReceive(response: DZResponse?, dataList: List<S>?, listener: Updatable<T>?, create: (S) -> T) {
        doResponse(response, dataList, listener) { result, resp ->
            val list = result.map {
                return@map create(it)
            }
            listener?.onUpdateDataList(list, resp.code, resp.message)
        }
    }

    fun <S, T> doResponse(
        response: DZResponse?,
        dataList: List<S>?,
        listener: Updatable<T>?,
        nextStep: (List<S>, DZResponse) -> Unit
    ) {
        try {
            Log.e(
                "新行情库>>",
                "ThreadName[${Thread.currentThread().name}]，resp=$tag"
            )

            if(response != null) {
                val code = response.code
                // Code 0 with a null or empty list goes to onUpdateEmptyList; any other code is
                // passed on unchanged as the error code.
                if(code == 0) {
                    if(dataList.isNullOrEmpty()) {
                        listener?.onUpdateEmptyList(response.message)
                    } else {
                        nextStep(dataList, response)
                    }
                } else {
                    listener?.onUpdateError(code, response.message)
                }
            } else {
                listener?.onUpdateError(-221216, "Error")
            }
        } catch (e: Exception) {
            Log.e(
                "新行情库>>",
                "行情请求[$tag]回包异常>>${e.toString()}",
                e
            )
            listener?.onUpdateError(-221216, e.toString())
        }
    }
}
