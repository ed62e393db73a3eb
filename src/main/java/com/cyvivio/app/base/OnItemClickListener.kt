package com.cyvivio.app.base

import android.view.View

/**
 * Click on one item of a list, with the item and the clicked view.
 */
interface OnItemClickListener<out T> {
    fun onItemClick(item: @UnsafeVariance T, view: View)
}
