package unnamed

/**
 * Replies of JS bridge commands.
 */
object ResponseUtils {
    /** [data] as the reply a page reads: {"result": data}. */
    @JvmStatic
    fun toResponse(data: Any?): String = JsonUtils.toResultJson(data)
}
