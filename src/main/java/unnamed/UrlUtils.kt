package unnamed

/**
 * URL helpers.
 */
object UrlUtils {
    /** Whether [url] is a full http(s) address (not a path on the app's own host). */
    @JvmStatic
    fun isHttpUrl(url: String?): Boolean =
        url != null && (url.startsWith("http://", true) || url.startsWith("https://", true))
}
