/*
 * Handles the group-query reply: on success it posts the raw data array on the default EventBus,
 * saves it, and then parses it into groups for the caller.
 */
package unnamed

import com.cyvivio.app.main.optional.entity.NewOptionalGroup

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * 查询自选分组回调
 */
class QueryGroupsCallback(
    private val callback: (groups: List<NewOptionalGroup>, retCode: Int, msg: String) -> Unit
) : JsonResponseListener() {
    override fun onErrorCode(code: Int, msg: String?) {
        // The callback needs a non-null message, so "Error" replaces a null msg.
        callback(emptyList(), code, msg ?: "Error")
    }

    override fun onSuccessCode(response: JSONObject?) {
        val data = response?.optJSONArray("data")
        EventBus.getDefault().post(MessageEvent(1, obj = data))
        OptionalGroupManager.emptyParams.saveGroups(AppUtils.getApp(), data ?: JSONArray())
        val list = JsonUtils.parseList(data, NewOptionalGroup::class.java)
        if (list.isNotEmpty()) {
            callback(list, code, message)
        } else {
            // An empty parsed list reports code 2018 instead of the server's code.
            callback(emptyList(), 2018, message)
        }
    }
}
