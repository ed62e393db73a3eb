package unnamed

import java.io.Closeable

/**
 * Stream helpers.
 */
object StreamUtils {
    /** Closes [closeable], ignoring a failure to close. */
    @JvmStatic
    fun close(closeable: Closeable?) = closeQuietly(closeable)

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            // a stream that fails to close is dropped
        }
    }
}
