/*
 * Fills one hot stock grid cell from a HotStockExt and wires up its clicks. The checkbox writes
 * straight into item.select, which the fragment later reads when adding stocks. Taps on the name
 * or code go back to the fragment's handleStockClick.
 */
package com.cyvivio.app.main.optional.fragment

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyvivio.app.R
import com.cyvivio.app.main.optional.entity.HotStockExt
import unnamed.ViewUtils

/**
 * Binder for hot stock items
 */
class HotStockItemBinder(private val fragment: HotStockMerchFragment) : Function3<View, HotStockExt, Int, Unit> {

    override fun invoke(view: View, item: HotStockExt, position: Int) {
        val contentLayout = view.findViewById<ConstraintLayout>(com.igexin.hwp.R.id.content_layout)
        val nameText = view.findViewById<TextView>(R.id.hot_stock_name)
        val codeText = view.findViewById<TextView>(R.id.hot_stock_code)
        val marketIcon = view.findViewById<ImageView>(R.id.hot_stock_market_icon)
        val checkBox = view.findViewById<CheckBox>(R.id.hot_stock_checkbox)

        // Bind data
        nameText!!.text = item.name
        codeText!!.text = item.code

        // Set market icon
        val isShanghai = "HS" == item.remark
        // Only a remark of exactly "HS" picks the sh icon; any other remark, null included, gets
        // the sz icon.
        val iconRes = if (isShanghai) com.cyvivio.app.R.attr.market_icon_sh else com.cyvivio.app.R.attr.market_icon_sz
        val drawable = ViewUtils.getDrawable(fragment.context, iconRes)
        marketIcon!!.setImageDrawable(drawable)

        // Handle checkbox state
        checkBox!!.setOnCheckedChangeListener(null)
        // The old listener is removed just before this, so setting the state of a reused view does
        // not write into whichever item that view showed before.
        checkBox!!.isChecked = item.select

        // Setup listeners
        checkBox!!.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            item.select = isChecked
        }

        // Tapping anywhere in the cell toggles the checkbox, and the listener above then updates
        // item.select.
        contentLayout!!.setOnClickListener {
            checkBox!!.isChecked = !checkBox!!.isChecked
        }

        nameText!!.setOnClickListener {
            fragment.handleStockClick(item)
        }

        codeText!!.setOnClickListener {
            fragment.handleStockClick(item)
        }
    }
}
