/*
 * Each create call returns a new NoopCallback as the web callback entry.
 */
package unnamed

class LoggerProvider : LoggerFactory {
    override fun create(): WebCallbackEntry {
        return NoopCallback()
    }
}
