/*
 * Passes the list scroll callbacks of DhLimitUpListFragment on to an optional
 * QuoteListView.ScrollListener. Each forwarding override calls the base method first and then
 * gives the listener the same arguments. It also keeps a map of views, which it empties on
 * clearViewCache and on destroy, and it keeps the footer always shown.
 */
package com.cyvivio.app.main.market.fragment

import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import com.cyvivio.app.main.market.block.ui.DhLimitUpListFragment
import net.valvarex.quote.list.QuoteListView

class QuoteListFragment: DhLimitUpListFragment() {

    /**
     * This stays null until setScrollListener is called, and until then every forward below is
     * skipped.
     */
    private var scrollListener: QuoteListView.ScrollListener? = null

    override fun onListScrollEvent(
        view: AbsListView?,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        super.onListScrollEvent(view, firstVisibleItem, visibleItemCount, totalItemCount)
        // Every general scroll event is passed on as onScrollAtBottom, and no bottom check is made
        // here.
        scrollListener?.onScrollAtBottom(view,firstVisibleItem,visibleItemCount,totalItemCount)
    }

    override fun onListFling(firstValue: Int, secondValue: Int, thirdValue: Int) {
        super.onListFling(firstValue, secondValue, thirdValue)
        scrollListener?.onScrollChanged2(firstValue,secondValue,thirdValue)
    }

    override fun onListScrollSettled() {

    }

    override fun onListTouchScroll(
        view: AbsListView?,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        super.onListTouchScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
        scrollListener?.onScrollStopped(view,firstVisibleItem,visibleItemCount,totalItemCount)
    }

    override fun onListFlingEnd(
        view: AbsListView?,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        super.onListFlingEnd(view, firstVisibleItem, visibleItemCount, totalItemCount)
        scrollListener?.onScrollNotAtBottom(view,firstVisibleItem,visibleItemCount,totalItemCount)
    }

    fun setScrollListener(listener: QuoteListView.ScrollListener){
        scrollListener = listener
    }


    var viewCache24 = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache24.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This empties the view map after the base teardown, so no cached View is held past
        // destroy.
        clearViewCache()
    }

    override fun isFooterAlwaysShown(): Boolean {
        return true
    }

    override fun onFooterChanged(listView: ListView, position: Int) {

    }
}
