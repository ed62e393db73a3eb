package unnamed

/**
 * Whether a full chart refresh is pending for the next time a stock page is shown.
 */
object ChartRefreshState {
    @Volatile
    private var pending = false

    @JvmStatic
    fun isPending(): Boolean = pending

    @JvmStatic
    fun setPending(pending: Boolean) {
        this.pending = pending
    }
}
