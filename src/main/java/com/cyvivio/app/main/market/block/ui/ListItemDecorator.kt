/*
 * Decorates quote list rows with a clickable icon chosen by a numeric type, and shows a tip
 * dialog. bindTypeClick maps the type codes 51, 6, 72 and 67 to one helper each, and the icon's
 * click reports that same type back to the caller. Any other type leaves the row untouched.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.cyvivio.R
import com.cyvivio.app.widget.dialog.DialogUtils
import com.cyvivio.util.ListItemIcons

import unnamed.ViewUtils

object ListItemDecorator {
    /**
     * The type passed in is captured by each listener and passed to onClick.
     */
    fun bindTypeClick(context: Context, type: Int, view: View, onClick: (Int) -> Unit) {
        when (type) {
            51 -> addPaddedIcon(context, view, View.OnClickListener { onClick(type) })
            6 -> ListItemIcons.bindIconClick(view, View.OnClickListener { onClick(type) })
            72 -> addIcon(view, View.OnClickListener { onClick(type) })
            67 -> addIconButton(context, view, View.OnClickListener { onClick(type) })
            else -> {}
        }
    }

    private fun addIconButton(context: Context, root: View, onClickListener: View.OnClickListener) {
        // Only LinearLayout roots get the button; other views are left unchanged.
        if (root !is LinearLayout) return
        val nameView = root.findViewById<View>(R.id.market_quote_item_name_code_tv_name)
        nameView?.setPadding(0, 0, 0, 0)
        val blankImg = root.findViewById<View>(R.id.market_quote_item_blank_img)
        blankImg?.layoutParams?.width = ViewUtils.dp2px(context, 8f)
        val icon = ListItemIcons.createPaddedIcon(context, 0)
        icon.setOnClickListener(onClickListener)
        // The icon's layoutParams are read only after addView, which gives a view without params a
        // default set; the icon is then sized to an 11 dp square.
        root.addView(icon)
        val size = ViewUtils.dp2px(context, 11f)
        val layoutParams = icon.layoutParams
        layoutParams.width = size
        layoutParams.height = size
    }

    private fun addPaddedIcon(context: Context, root: View, onClickListener: View.OnClickListener) {
        // Same call as addIcon, with a 5 dp indent instead of 0.
        ListItemIcons.addIndentedIcon(root, ViewUtils.dp2px(context, 5f), onClickListener)
    }

    private fun addIcon(root: View, onClickListener: View.OnClickListener) {
        ListItemIcons.addIndentedIcon(root, 0, onClickListener)
    }

    fun showTipDialog(context: Context, title: String, subtitle: String, content: String) {
        // Single-button dialog whose width is the screen width minus 140 dp, e.g. 1080 − 420 = 660
        // px at density 3; its result is ignored.
        val positiveText = context.getString(R.string.tip_know)
        DialogUtils.showOptionDialog(
            context,
            content,
            title,
            subtitle,
            positiveText,
            ViewUtils.getScreenRect(context).width() - ViewUtils.dp2px(context, 140f),
            false,
            true,
            true,
            ViewUtils.dp2px(context, 9f)
        ) { result, dialogId, tag -> ignoreResult(result, dialogId, tag) }
    }

    private fun ignoreResult(result: String?, dialogId: Int, tag: String?) {
    }
}
