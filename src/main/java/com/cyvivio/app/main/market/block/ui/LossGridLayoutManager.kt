/*
 * A two-column grid layout manager that reports it cannot scroll vertically, so the grid never
 * scrolls itself.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class LossGridLayoutManager(context: Context) : GridLayoutManager(context, 2) {

    override fun canScrollVertically(): Boolean {
        return false
    }
}
