/*
 * Turns the server's reply to an add-group request into one callback: success parses the whole
 * response into an AddGroupResult, and errors pass null with the error pair.
 */
package unnamed

import com.cyvivio.app.main.optional.entity.AddGroupResult

import org.json.JSONObject

/**
 * 添加自选分组回调
 */
class AddGroupCallback(
    private val callback: (result: AddGroupResult?, retCode: Int, msg: String?) -> Unit
) : JsonResponseListener() {

    override fun onSuccessCode(response: JSONObject?) {
        val result = JsonUtils.parseObject(response.toString(), AddGroupResult::class.java)
        callback(result, code, message)
    }

    override fun onErrorCode(code: Int, msg: String?) {
        callback(null, code, msg)
    }
}
