package com.cyvivio.app.base.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Scroll listener of a list that pages: reports each scroll and, when the list has been scrolled
 * down to its end, asks for the next page ([onScrolledToEnd], which calls [onLoadMore]).
 */
abstract class ScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        onScrolled(recyclerView as View)
        // Only a downward scroll that cannot go further counts as reaching the end.
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            onScrolledToEnd(recyclerView)
        }
    }

    /** Each scroll of the list. */
    open fun onScrolled(recyclerView: View?) {
    }

    /** The list is at its end; by default asks for more. */
    protected open fun onScrolledToEnd(v: View?) {
        onLoadMore(v)
    }

    /** Load the next page. */
    open fun onLoadMore(view: View?) {
    }
}
