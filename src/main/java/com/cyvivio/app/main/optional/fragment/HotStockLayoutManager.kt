/*
 * Lays items out in a three-column grid that reports it cannot scroll vertically.
 */
package com.cyvivio.app.main.optional.fragment

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Custom GridLayoutManager that disables vertical scrolling
 */
class HotStockLayoutManager(context: Context) : GridLayoutManager(context, 3) {

    override fun canScrollVertically(): Boolean {
        return false
    }
}
