/*
 * Turns the one-time result of a push subscription request into listener calls. Code 0 reports the
 * message as a one-item list, and any other code reports an error.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.model.DZResultResp
import net.valvarex.quote.sdk.ConnectionClient
import net.valvarex.quote.sdk.Updatable

/**
 * 订阅行情推送请求的结果回调（0：成功。其他：错误）
 */
class SubscriptionPushResponseListener(reqId: String, private val pushListener: Updatable<String>?) :
    ConnectionClient.QuotationResponseOnceAdapter<DZResultResp>(reqId, pushListener) {
    override fun onNewDataReceived(response: DZResultResp?) {
        if (response != null) {
            if (response.code == 0) {
                pushListener?.onUpdateDataList(arrayListOf(response.message), response.code, response.message)
            } else {
                pushListener?.onUpdateError(response.code, response.message)
            }
        } else {
            // A null response gets its own fixed error code so the listener still learns of the
            // failure.
            val errorCode = -221216
            pushListener?.onUpdateError(errorCode, "Error")
        }
    }
}
