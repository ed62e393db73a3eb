/*
 * Shows a list of phone entries in a bottom popup and dims the host activity while it is open.
 * showTelListPopup inflates the popup layout and sets up a non-scrolling list with dividers and
 * the adapter. It then passes the content to showPopupWindowCompat, which builds the PopupWindow
 * and hands it back through onShow before showing it, so the cancel button can dismiss it. The
 * dismiss listener restores the window alpha and removes the dim flag.
 */
package net.valvarex.webs.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.valvarex.webs.bean.TelItem
import unnamed.DrawableRes
import unnamed.IdRes
import unnamed.LayoutRes
import unnamed.TelListAdapter
import unnamed.ViewUtils

@SuppressLint("InflateParams")
fun View.showTelListPopup(telList: List<TelItem>,
                          onConfirm: (String) -> Unit) {
    val context = this.context
    val contentView =
            LayoutInflater.from(context).inflate(LayoutRes.call_phone_popup, null)
    val cancelView = contentView.findViewById<TextView>(IdRes.call_phone_cancel_id)!!
    val listView = contentView.findViewById<RecyclerView>(IdRes.call_phone_layout_id)!!
    listView.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
    // canScrollVertically returns false, so the list never scrolls by itself and its rows must fit
    // within the popup's wrap-content height.
    listView.layoutManager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
        override fun canScrollVertically(): Boolean {
            return false
        }

    }
    val adapter = TelListAdapter(telList, onConfirm)
    // Stays null until showPopupWindowCompat calls back with the window, and the cancel click
    // reads it only when tapped, so a tap can never run before the popup exists.
    var dialog: PopupWindow? = null
    cancelView.setOnClickListener {
        dialog?.dismiss()
    }
    listView.adapter = adapter
    showPopupWindowCompat(contentView) {
        dialog = it
    }
}

fun View.showPopupWindowCompat(contentView: View, onShow: ((PopupWindow) -> Unit)?) {
    contentView.setBackgroundResource(DrawableRes.popup_background)
    // Full width and wrap-content height; shown at the bottom gravity, it spans the screen's width
    // along the lower edge.
    val dialog = PopupWindow(contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

    // 通过回调传递 PopupWindow 实例
    onShow?.invoke(dialog)

    // Being focusable, having a background drawable and accepting outside touches lets a tap
    // outside dismiss the popup, which then runs the listener below.
    dialog.isFocusable = true
    dialog.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.isOutsideTouchable = true
    dialog.setOnDismissListener {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        // Undoes the dimming set before showing: alpha goes back to 1 and FLAG_DIM_BEHIND is
        // cleared.
        if (context is Activity) {
            val params = (context as Activity).window.attributes
            params.alpha = 1F
            (context as Activity).window.attributes = params
            (context as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    // Only an Activity context gets the 0.5 alpha and dim flag; for any other context the popup
    // shows without dimming.
    if (context is Activity) {
        val params = (context as Activity).window.attributes
        params.alpha = 0.5F
        (context as Activity).window.attributes = params
        (context as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    dialog.showAtLocation(this, Gravity.BOTTOM, 0, 0)
}
