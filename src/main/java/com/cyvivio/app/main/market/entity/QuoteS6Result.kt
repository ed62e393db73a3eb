/*
 * Response envelope whose payload type T the caller chooses.
 */
package com.cyvivio.app.main.market.entity

import com.google.gson.annotations.SerializedName

data class QuoteS6Result<T>(
    @SerializedName("data")
    var data: T?,
    @SerializedName("msg")
    var msg: String,
    @SerializedName("reqid")
    var reqId: Int,
    @SerializedName("reqtype")
    var reqType: Int,
    @SerializedName("servertime")
    var serverTime: String,
    @SerializedName("status")
    var status: Int
) {
    /**
     * Only status 0 counts as success, and any other value returns false.
     */
    fun isSuccess(): Boolean {
        return status == 0
    }
}
