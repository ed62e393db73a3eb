package unnamed

import android.os.Handler
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh of a page: a pull asks [listener] to reload, and the spinner stops when the page
 * calls [finishRefresh] or, at the latest, after [timeoutMs].
 */
class SwipeRefreshHelper(
    private val layout: SwipeRefreshLayout,
    private val handler: Handler,
    private val listener: RefreshListener,
    private val timeoutMs: Long = 15000L
) {
    private val stop = Runnable { layout.isRefreshing = false }

    init {
        layout.setOnRefreshListener {
            handler.removeCallbacks(stop)
            handler.postDelayed(stop, timeoutMs)
            listener.onRefresh(layout)
        }
    }

    fun finishRefresh() {
        handler.removeCallbacks(stop)
        layout.isRefreshing = false
    }
}
