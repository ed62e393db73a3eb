/*
 * Hands a group-sort outcome to the caller as a code and message, and ignores any response body on
 * success.
 */
package unnamed

import org.json.JSONObject

/**
 * 自选分组排序回调
 */
class SortGroupsCallback(
        private val callback: (retCode: Int, msg: String?) -> Unit
) : JsonResponseListener() {

    override fun onSuccessCode(response: JSONObject?) {
        callback(code, message)
    }

    override fun onErrorCode(code: Int, msg: String?) {
        callback(code, msg)
    }
}
