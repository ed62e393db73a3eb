/*
 * Shows the groups as a four-column grid of tappable labels in a full-width popup dropped below an
 * anchor view. Each show() call inflates a fresh layout and replaces the stored PopupWindow, which
 * the click handlers then dismiss. Tapping an item dismisses the popup and passes that item to the
 * listener, and the item's tag holds the group's index in the given list. Tapping the container or
 * the setting view only dismisses. An empty list leaves the inflated layout's own contents in
 * place.
 */
package com.cyvivio.app.main.optional.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.cyvivio.app.R
import com.cyvivio.app.main.optional.entity.NewOptionalGroup
import unnamed.ViewUtils

class OptionalGroupPopup {

    private var popupWindow: PopupWindow? = null

    private fun createItemView(context: Context, group: NewOptionalGroup): TextView {
        val padding: Int = ViewUtils.dp2px(context, 2f)
        val view = TextView(context)
        view.text = group.name
        view.textSize = 14f
        view.setPadding(padding, 0, padding, 0)
        view.setSingleLine()
        view.isSelected = false
        view.gravity = Gravity.CENTER
        view.ellipsize = TextUtils.TruncateAt.MIDDLE
        view.setBackgroundResource(R.drawable.optional_group_title)
        view.setTextColor(ViewUtils.getColor(context, R.color.optional_group_item_text_color))
        return view

    }

    fun show(
        context: Context, anchor: View, checkedGroupId: Int, groups: List<NewOptionalGroup>, listener: View.OnClickListener?
    ) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.optional_group_popup_list_view, null)
        popupWindow = PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = false
        // The color is fully transparent, so the window adds no fill of its own behind the
        // content.
        val colorDrawable = ColorDrawable(0)
        popupWindow!!.setBackgroundDrawable(colorDrawable)
        popupWindow!!.showAsDropDown(anchor, 0, 0)
        val groupContainer = contentView.findViewById<GridLayout>(R.id.container)!!
        contentView.findViewById<View>(R.id.setting)!!.setOnClickListener { popupWindow!!.dismiss() }
        groupContainer.setOnClickListener { popupWindow!!.dismiss() }

        if (groups.isNotEmpty()) {
            groupContainer.removeAllViews()

            val itemHeight: Int = ViewUtils.dp2px(context, 30f)
            val metrics: DisplayMetrics = context.resources.displayMetrics
            // Four columns share the screen width less 38 dp of margins, which is the row's total
            // from the when below: 10 + 6 on the first column, 6 each on the next two, and 10 on
            // the last. E.g. with 1080 px and 38 dp as 114 px: (1080 - 114) / 4 = 241.5, cut to
            // 241.
            val width: Float = (metrics.widthPixels - ViewUtils.dp2px(context, 38f)) / 4f
            val margin: Int = ViewUtils.dp2px(context, 10f)
            for ((index, group) in groups.withIndex()) {
                val item = createItemView(context, group)
                // The tag is the group's index, so the listener can map the clicked view back to
                // the list.
                item.tag = index
                item.setOnClickListener {
                    popupWindow!!.dismiss()
                    listener?.onClick(it)
                }
                item.isSelected = group.id == checkedGroupId

                val params = GridLayout.LayoutParams()
                params.height = itemHeight
                params.width = width.toInt()
                params.bottomMargin = margin
                when (index % 4) {
                    0 -> {
                        params.leftMargin = margin
                        params.rightMargin = ViewUtils.dp2px(context, 6f)
                    }

                    3 -> {
                        params.rightMargin = margin
                    }

                    else -> {
                        params.rightMargin = ViewUtils.dp2px(context, 6f)
                    }
                }
                groupContainer.addView(item, params)
            }
        }
    }

}
