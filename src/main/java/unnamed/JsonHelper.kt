/*
 * Thin wrapper over JsonUtils; fromJson returns null instead of throwing when parsing fails.
 */
package unnamed

class JsonHelper {
    fun toJson(value: Any?): String? {
        return JsonUtils.toJsonString(value)
    }

    fun fromJson(json: String?): Any? {
        try {
            return JsonUtils.parseObject(json, Any::class.java)
        } catch (e: Exception) {
        }
        return null
    }
}
