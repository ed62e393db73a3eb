package unnamed

/**
 * Debug and info logging under a tag, through AppLogger.
 */
object LogUtils {
    @JvmStatic
    fun d(tag: String, msg: Any?) = AppLogger.d(tag, msg)

    @JvmStatic
    fun i(tag: String, msg: Any?) = AppLogger.i(tag, msg)
}
