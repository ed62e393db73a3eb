/*
 * Wraps a plugin reply whose capitalized JSON keys map through Gson, and exposes it as a
 * QuoteStatus. The payload is read from the Data key, and only a status of 0 counts as success.
 */
package com.cyvivio.common.remote.entity

import com.google.gson.annotations.SerializedName

data class QuotePluginResult<T>(
    @SerializedName("Status")
    var status: Int? = -1,
    @SerializedName("Msg")
    var msg: String? = null,
    @SerializedName("ReqType")
    var reqType: Int? = -1,
    @SerializedName("ReqID")
    var reqId: Int? = -1,
    @SerializedName("Data")
    var result: T?

) : QuoteStatus<T?> {

    // No-arg form starts with an empty message rather than null
    constructor() : this(-1, "", -1, -1, null)

    override fun getData(): T? {
        return this.result
    }

    /**
     * A null msg reads as empty, so callers never get null.
     */
    override fun getMessage(): String {
        return this.msg ?: ""
    }

    override fun isSuccess(): Boolean {
        return this.status == 0

    }

}
