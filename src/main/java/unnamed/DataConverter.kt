package unnamed

import com.google.gson.Gson

/**
 * Turns a stored record into its JSON text, with the field names the server uses (Gson
 * serialized names), so readers can pick values by those names.
 */
object DataConverter {
    private val gson = Gson()

    /** The JSON text of [value], or null for no value. */
    @JvmStatic
    fun convertStr(value: Any?): String? = value?.let { gson.toJson(it) }
}
