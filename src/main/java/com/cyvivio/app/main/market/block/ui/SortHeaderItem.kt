/*
 * Builds a ListCell header cell that adds a sort icon, wrapped in a FrameLayout, to the cell's
 * container. The frame is handed to setListener so the owner can attach handling, and
 * isVisibleSortView decides whether it is shown.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.cyvivio.app.R
import net.valvarex.quote.list.ListCell
import unnamed.ViewUtils

class SortHeaderItem(
    private val setListener: (View) -> Unit,
    name: String,
    index: Int,
    sortTYpe: Int,
    private val isVisibleSortView: Boolean
) : ListCell(name, index, sortTYpe) {

    private var sortIcon: ImageView? = null

    override fun inflate(context: Context?) {
        super.inflate(context)

        // With no context nothing is built and sortIcon stays null.
        if (context == null) {
            return
        }

        sortIcon = ImageView(context).apply {
            this.id = R.id.img_sort
            this.setImageResource(R.mipmap.ic_bar_btn_2)
        }

        val fl = FrameLayout(context).apply {
            // setListener receives the whole frame, not just the icon, so the handling covers the
            // padded area as well.
            setListener(this)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            addView(sortIcon)
        }

        container?.addView(fl)
        // The frame is always added to the container. When hidden it is GONE, so it takes no
        // layout space.
        fl.visibility = if (isVisibleSortView) View.VISIBLE else View.GONE

        fl.setPadding(0, 0, ViewUtils.dpToPx(context, 16f), 0)
        iconView.visibility = View.VISIBLE
    }


}
