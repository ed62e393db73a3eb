/*
 * Hands a rename outcome to the caller as the inherited code and message on success, or as the
 * error pair otherwise.
 */
package unnamed

import org.json.JSONObject

/**
 * 修改自选分组名回调
 */
class RenameGroupCallback(
    private val callback: (retCode: Int, msg: String?) -> Unit
) : JsonResponseListener() {
    override fun onSuccessCode(response: JSONObject?) {
        callback(code, message)
    }

    override fun onErrorCode(code: Int, msg: String?) {
        callback(code, msg)
    }
}
