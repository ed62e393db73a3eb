/*
 * Wraps the long-press-free tab layout so that a registered listener can veto tab selection; each
 * selectTab call asks the listener first and only reaches the normal TabLayout selection when the
 * veto is not given.
 */
package com.cyvivio.app.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

class InterceptTabLayout : com.cyvivio.app.widget.NoLongClickTabLayout {
    private var interceptListener: com.cyvivio.app.widget.InterceptTabLayout.OnInterceptListener? = null

    interface OnInterceptListener {
        fun shouldIntercept(tab: TabLayout.Tab?): Boolean
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setOnInterceptListener(listener: com.cyvivio.app.widget.InterceptTabLayout.OnInterceptListener) {
        interceptListener = listener
    }

    override fun selectTab(tab: TabLayout.Tab?) {
        // A missing listener or a false answer both fall through to normal selection, so only an
        // explicit true blocks the tab change.
        if (interceptListener?.shouldIntercept(tab) == true) {
            return
        }
        super.selectTab(tab)
    }
}
