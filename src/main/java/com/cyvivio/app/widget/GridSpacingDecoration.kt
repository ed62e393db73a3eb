package com.cyvivio.app.widget

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of [spacingDp] dp between the cells of a grid of [spanCount] columns: between columns
 * and between rows, none on the outer edges.
 */
class GridSpacingDecoration(context: Context?, private val spanCount: Int, spacingDp: Int) :
    RecyclerView.ItemDecoration() {

    private val spacing: Int = if (context == null) spacingDp else TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, spacingDp.toFloat(), context.resources.displayMetrics
    ).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0 || spanCount <= 0) return
        val column = position % spanCount
        // Each cell takes its share of the gaps on either side, so all cells keep the same width.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        outRect.top = if (position >= spanCount) spacing else 0
    }
}
