package unnamed

/**
 * String helpers.
 */
object StringUtils {
    /** [text] as an int, or 0 when it is not a number. */
    @JvmStatic
    fun parseInt(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0
}
