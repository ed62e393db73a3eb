package unnamed

import android.view.View

/**
 * Pull-to-refresh of a page: [refreshLayout] is the layout that was pulled.
 */
interface RefreshListener {
    fun onRefresh(refreshLayout: View)
}
