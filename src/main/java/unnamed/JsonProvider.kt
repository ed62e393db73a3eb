/*
 * Lets a type turn itself into a JSONObject.
 */
package unnamed

import org.json.JSONObject

/**
 * description：返回json接口
 */
interface JsonProvider {
    fun toJson(): JSONObject
}
