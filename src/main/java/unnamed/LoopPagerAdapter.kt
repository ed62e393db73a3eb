/*
 * Backs a looping ViewPager. setDataLooped stores the list with a copy of its last item at the
 * head and its first item at the tail, and getLoopPosition maps pager positions back to list
 * indexes. Pages come from the subclass's createView, can be cached per position, and are added
 * and removed through posted runnables. The nested AutoScroller registers its own listener on the
 * pager and forwards events to an optional outer listener. When scrolling goes idle it jumps off
 * the padding pages without animation, and it advances one page per tick on a main-thread handler.
 * setData stores the list without padding and releases the scroller.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

// 循环 ViewPager 的通用 adapter，负责创建页面、可选缓存、循环索引和自动滚动入口。
abstract class LoopPagerAdapter<T>
    : PagerAdapter() {

    /**
     * Holds the pager's pages, including the two padding copies after setDataLooped; getCount
     * returns its size.
     */
    private var items: MutableList<T> = mutableListOf()
    private var autoScroller: AutoScroller? = null
    protected open fun isCacheEnabled(): Boolean { return false }

    /**
     * Keyed by pager position, so the head and tail copies each get their own view; entries are
     * added only while isCacheEnabled() is true.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    private fun removeFromParent(cacheView: View) {
        val parent = cacheView.parent as? ViewGroup
        parent?.removeView(cacheView)
    }

    /**
     * If the view still has a parent, addView throws IllegalStateException, so the view is
     * detached and added again; an IllegalArgumentException is only logged and the page stays out
     * of the container.
     */
    private fun addViewSafely(container: ViewGroup, view: View) {
        try {
            container.addView(view)
        } catch (innerException: IllegalStateException) {
            val oldParent = view.parent as? ViewGroup
            oldParent?.removeView(view)
            container.addView(view)
            innerException.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    private fun setItems(newList: List<T>?, addTailHeadPlaceholders: Boolean) {
        // A null list leaves the items untouched and sends no notification.
        newList?.let { list ->
            items.clear()
            items.addAll(list)

            if (addTailHeadPlaceholders) {
                val size = list.size
                // A one-item list gets no padding, so count stays 1 and neither edge jumps nor
                // auto scrolling apply; for [A, B, C] the items become [C, A, B, C, A].
                if (size > 1) {
                    // 无限滚动适配：head 和 tail 各加一个首尾占位，使 index=0 跳到倒数第二页，
                    // 最后一页跳到 1，实现 ViewPager 无极滚动
                    items.add(0, list[size - 1])
                    items.add(list.first())
                }
            }
            notifyDataSetChanged()
        }
    }

    open fun setDataLooped(newList: List<T>?) {
        setItems(newList, true)
    }

    override fun getItemPosition(any: Any): Int {
        // Because every page is reported as gone, notifyDataSetChanged makes the pager rebuild all
        // pages.
        return POSITION_NONE
    }

    // 将循环列表中的位置换算为原数据中的位置
    fun getLoopPosition(position: Int): Int {
        var pos = position
        val itemCount = count
        // For [C, A, B, C, A] (count 5): 4 maps to 0 (A), 0 maps to 2 (C), 1 maps to 0, and 2 and
        // 3 drop by one to 1 and 2; a count of 0 or 1 returns the position unchanged.
        if (itemCount > 1) {
            if (pos == itemCount - 1) {
                pos = 0
            } else if (pos == 0) {
                pos = itemCount - 3
            } else if (pos == 1) {
                pos = 0
            } else {
                pos -= 1
            }
        }
        return pos
    }

    fun setData(newList: List<T>?) {
        setItems(newList, false)
        // The current scroller is released and the reference dropped.
        releaseAutoScroller()
    }

    protected fun getItems(): MutableList<T> {
        return items
    }

    override fun getCount(): Int {
        return items.size
    }

    private fun removeItemView(container: ViewGroup, obj: Any, position: Int) {
        try {
            container.removeView(obj as View)
            // Dropping the entry here means a cached view is reused only if its position is
            // instantiated again before this posted removal runs.
            viewCache.remove(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The removal runs on a later turn of the container's message queue, not inside the
        // pager's update pass.
        container.post {
            removeItemView(container, obj, position)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view: View
        // 启用缓存时复用已创建的页面，并先将其从原父布局中移除
        if (isCacheEnabled()) {
            val cachedView = viewCache[position]
            if (cachedView != null) {
                view = cachedView
                if (view.parent != null) {
                    if (view.parent is ViewGroup) {
                        val cacheView = view
                        // The detach is posted before the add below, and addViewSafely also
                        // handles a view that still has a parent when the add runs.
                        cacheView.post { removeFromParent(cacheView) }
                    }
                }
                // Only reused cached views trigger this hook; newly created views do not.
                onItemInstantiated(view, position)
            } else {
                view = createView(position)
                viewCache[position] = view
            }
        } else {
            view = createView(position)
        }
        val containerView = container
        val finalView = view
        // The view is returned at once but joins the container only when this posted add runs.
        containerView.post { addViewSafely(containerView, finalView) }
        return view
    }

    protected abstract fun createView(position: Int): View

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view === any
    }

    protected open fun onItemInstantiated(view: View, position: Int) {}

    fun releaseAutoScroller() {
        autoScroller?.release()
        autoScroller = null
    }

    fun setAutoScroller(autoScroller: AutoScroller?) {
        this.autoScroller = autoScroller
    }

    fun setAutoScrollInterval(interval: Long) {
        // Affects only ticks scheduled after this call, and does nothing while no scroller is set.
        autoScroller?.setIntervalMs(interval)
    }

    fun startAutoScroll() {
        autoScroller?.startAutoScroll()
    }

    fun stopAutoScroll() {
        autoScroller?.stopAutoScroll()
    }

    class AutoScroller(
        private val TAG: String,
        private var mViewPager: ViewPager?,
        private var pageListener: ViewPager.OnPageChangeListener? = null,
        val isAutoScrollEnabled: Boolean = true
    ) {
        /**
         * After release() nulls this handler, starting and stopping do nothing.
         */
        private var handler: Handler? = Handler(Looper.getMainLooper())
        private var intervalMs = 5000L
        private var debugLogEnabled = false
        /**
         * Set from onPageSelected; the edge checks read this value, not the pager's current item.
         */
        private var currentPosition = 0
        private var internalListener: ViewPager.OnPageChangeListener? = null

        fun getPageListener(): ViewPager.OnPageChangeListener? { // 提供 getter 方法
            return pageListener
        }

        private fun onScrollTickDelayed() {
            autoScroll()
        }
        private fun onScrollTick() {
            autoScroll()
        }

        fun setIntervalMs(interval: Long) {
            this.intervalMs = interval
        }

        init {
            val listener = object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    if (pageListener != null) {
                        pageListener?.onPageScrolled(
                            position,
                            positionOffset,
                            positionOffsetPixels
                        )
                    }
                    // Any scroll, including the animated step autoScroll makes, clears pending
                    // ticks, and the idle state below schedules the next one, so a user drag
                    // pauses the rotation.
                    stopAutoScroll()
                }

                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    if (pageListener != null) {
                        pageListener?.onPageSelected(position)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    if (pageListener != null) {
                        pageListener?.onPageScrollStateChanged(state)
                    }
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        // With five items, settling on 0 jumps to 3 and settling on 4 jumps to 1.
                        jumpIfAtEdge(currentPosition)
                        if (isAutoScrollEnabled) {
                            startAutoScroll()
                        }
                    }
                }
            }
            internalListener = listener
            mViewPager?.addOnPageChangeListener(listener)
        }

        // 位于首尾占位页时无动画跳到对应的真实页，返回是否未发生跳转
        private fun jumpIfAtEdge(position: Int?): Boolean {
            return try {
                val adapter = mViewPager?.adapter
                // Jumps to count - 2, the real last item (3 when count is 5). It returns false
                // after a jump or a caught NullPointerException, and true on a real page.
                if (position != null && position == 0) {
                    if (adapter != null) {
                        mViewPager?.setCurrentItem(adapter.count - 2, false)
                    }
                    false
                } else {
                    if (adapter != null) {
                        val lastPosition = adapter.count - 1
                        if (position != null && position == lastPosition) {
                            mViewPager?.setCurrentItem(1, false)
                            return false
                        }
                    }
                    true
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
                false
            }
        }

        private fun scrollToPosition(nextPosition: Int) {
            try {
                mViewPager?.setCurrentItem(nextPosition, true)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }

        fun autoScroll() {
            try {
                val adapter = mViewPager?.adapter
                if (adapter != null && adapter.count > 1) {
                    // A tick that finds a padding page takes no step; the jump stands in for it.
                    if (jumpIfAtEdge(currentPosition)) {
                        val current = mViewPager?.currentItem ?: 0
                        val nextPosition = current + 1
                        // The next position comes from the pager's current item, and the animated
                        // scroll is posted to the pager's queue.
                        mViewPager?.post {
                            scrollToPosition(nextPosition)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (debugLogEnabled) PrintUtils.debugLog.debug(TAG, "正在执行轮播")
            // The next tick is scheduled whether or not a step was taken, so the cycle goes on
            // until the handler is cleared.
            handler?.postDelayed(Runnable { onScrollTick() }, intervalMs)
        }

        fun startAutoScroll() {
            if (!isAutoScrollEnabled) {
                if (debugLogEnabled) PrintUtils.debugLog.error(
                    TAG,
                    "autoScroll=" + isAutoScrollEnabled + ", " + "停止轮播"
                )
                stopAutoScroll()
            } else {
                // Only the first tick is scheduled here; later ticks are scheduled by autoScroll.
                handler?.postDelayed(Runnable { onScrollTickDelayed() }, intervalMs)
            }
        }

        fun release() {
            stopAutoScroll()
            handler?.removeCallbacksAndMessages(null)
            if (pageListener != null){
                mViewPager?.removeOnPageChangeListener(pageListener!!)
            }
            pageListener = null
            // Removing the internal listener stops the pager from calling back into this scroller
            // after release.
            internalListener?.let { mViewPager?.removeOnPageChangeListener(it) }
            internalListener = null
            // The references are nulled, so later calls on this scroller do nothing.
            mViewPager = null
            handler = null
        }

        fun stopAutoScroll() {
            if (debugLogEnabled) PrintUtils.debugLog.print("$TAG 停止轮播")
            // This handler posts only ticks, so clearing all its callbacks cancels every pending
            // tick.
            handler?.removeCallbacksAndMessages(null)
        }
    }
}
