/*
 * Adapts a reply with lowercase keys, of which only req_id is renamed, to QuoteStatus. The body
 * field is the payload, and a code of 0 means success.
 */
package com.cyvivio.common.remote.entity

import com.google.gson.annotations.SerializedName

data class QuoteLimitUpDownResult<T>(
  var mf: Int? = -1,
  var sf: Int? = -1,
  @SerializedName("req_id")
  var reqId: String? = null,
  var session: String? = null,
  var code: Int? = -1,
  var msg: String? = null,
  var body: T? = null
) : QuoteStatus<T?> {
  override fun getData(): T? {
    return this.body
  }

  override fun getMessage(): String {
    // A null msg becomes an empty string.
    return this.msg ?: ""
  }

  override fun isSuccess(): Boolean {
    return this.code == 0
  }
}
