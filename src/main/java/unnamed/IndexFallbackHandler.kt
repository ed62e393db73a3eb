package unnamed

/**
 * Called when no processor changed an index's formula: logs it; the formula is kept as it is.
 */
object IndexFallbackHandler : Creator {
    override fun create(url: String?, date: String): String {
        AppLogger.Logger.d("IndexFallbackHandler", "指标[$url]公式未变更")
        return date
    }
}
