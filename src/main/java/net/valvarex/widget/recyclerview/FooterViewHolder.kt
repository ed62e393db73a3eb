package net.valvarex.widget.recyclerview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The "load more" row at the end of an ItemAdapter list, drawn as the FooterStyle says; bind
 * shows a string resource, or the style's text when the resource is 0.
 */
class FooterViewHolder(context: Context, private val style: FooterStyle) :
    RecyclerView.ViewHolder(TextView(context)) {

    private val textView = itemView as TextView

    init {
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.gravity = Gravity.CENTER
        textView.setBackgroundColor(style.backgroundColor)
        textView.setTextColor(style.textColor)
        textView.setPadding(style.padding, style.padding, style.padding, style.padding)
        style.imageResId?.let { textView.setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
    }

    fun bind(footerResId: Int) {
        textView.visibility = if (style.visible) View.VISIBLE else View.GONE
        textView.text = if (footerResId != 0) textView.context.getString(footerResId) else style.text ?: ""
    }
}
