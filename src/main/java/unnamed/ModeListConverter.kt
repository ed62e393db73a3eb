/*
 * Converts a List<Int> to JSON and back through JsonUtils, yielding null instead of throwing when
 * parsing fails.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class ModeListConverter {

    fun toJson(value: List<Int>?): String? = JsonUtils.toJson(value)

    fun fromJson(json: String?): List<Int>? = try {
        JsonUtils.fromJson(json, object : TypeToken<List<Int>>() {}.type)
    } catch (e: Exception) {
        //解析失败返回null
        null
    }
}
