package unnamed

/**
 * Makes the web callback entry that ApiProvider.createTimer hands out (module 8 of
 * QuoteRequestApi). LoggerProvider answers it with a fresh NoopCallback per call.
 */
interface LoggerFactory {
    fun create(): WebCallbackEntry
}
