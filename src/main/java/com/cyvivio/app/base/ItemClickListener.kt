/*
 * Callback for a clicked list item, receiving its data and view.
 */
package com.cyvivio.app.base

import android.view.View

interface ItemClickListener<in T> {
    /**
     *
     * @param clickData 在不同的列表中，T代表不同的数据类型
     */
    fun onItemClick(clickData: T, itemView: View)
}
