/*
 * Sleeps for the given milliseconds; an interrupt ends the sleep early without throwing.
 */
package unnamed

/**
 * Waits on the calling thread.
 */
object MainThreadExecutor {
    @JvmStatic
    fun sleep(millis: Long) {
        try {
            Thread.sleep(millis)
        } catch (e: InterruptedException) {
            // Catching the exception cleared the interrupt flag, so it is set again for callers.
            Thread.currentThread().interrupt()
        }
    }
}
