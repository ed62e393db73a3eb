/*
 * A PagerSnapHelper makes swipes settle on one item, and a Runnable on the main looper turns pages
 * on a timer. Both paths share one current index and call the listener only when that index
 * changes. Paging does nothing until attachTo has set a list; start and stop post and cancel the
 * timer.
 */
package com.cyvivio.app.widget

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes a horizontal list move one page at a time: a swipe settles on one item, [start] turns the
 * pages every [intervalMs] ms, and each page change is reported to the page listener.
 */
class PageSnapper(private val intervalMs: Long = 5000L) {
    private val snapHelper = PagerSnapHelper()
    private val handler = Handler(Looper.getMainLooper())
    private var recyclerView: RecyclerView? = null
    private var listener: ((Int) -> Unit)? = null
    /**
     * This is the last reported page, and the listener is never called again for the same page.
     */
    private var current = 0
    private var running = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView.layoutManager ?: return
                val snapView = snapHelper.findSnapView(layoutManager) ?: return
                val position = layoutManager.getPosition(snapView)
                // This also sees the idle state after a timed turn, which setPosition has already
                // reported, so the check avoids a second call.
                if (position != RecyclerView.NO_POSITION && position != current) {
                    current = position
                    listener?.invoke(position)
                }
            }
        }
    }

    private val turnPage = object : Runnable {
        override fun run() {
            val count = recyclerView?.adapter?.itemCount ?: 0
            // The index wraps to 0 after the last item, e.g. with 3 items: 0, 1, 2, 0. With one
            // item or none, the runnable only reschedules itself.
            if (count > 1) {
                setPosition((current + 1) % count, true)
            }
            if (running) handler.postDelayed(this, intervalMs)
        }
    }

    fun attachTo(recyclerView: RecyclerView?) {
        // Removing the listener from the previous list keeps it from reporting pages for two
        // lists.
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView?.addOnScrollListener(scrollListener)
    }

    fun setOnPageChangedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun start() {
        // Without this guard a second posted runnable would turn pages twice as often.
        if (running) return
        running = true
        handler.postDelayed(turnPage, intervalMs)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(turnPage)
    }

    fun setPosition(position: Int) = setPosition(position, false)

    private fun setPosition(position: Int, smooth: Boolean) {
        val rv = recyclerView ?: return
        if (smooth) rv.smoothScrollToPosition(position) else rv.scrollToPosition(position)
        // The listener is called here before the scroll ends; the scroll listener later sees the
        // same position and stays silent.
        if (position != current) {
            current = position
            listener?.invoke(position)
        }
    }
}
