/*
 * Builds a vertical notice bar from an inflated layout and routes clicks on its icon, text and
 * close button to listeners held in fields. Closing hides the whole bar after notifying its
 * listener.
 */
package net.valvarex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sunfusheng.marqueeview.MarqueeView
import kotlin.jvm.JvmOverloads

/**
 * 滚动公告控件
 */
class DzMarqueeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, def: Int = 0
) : LinearLayout(context, attrs, def) {

    private var textView: TextView? = null
    private var iconView: ImageView? = null
    /**
     * All three listeners may be null, and each click handler calls them with a safe call.
     */
    private var onIconClickListener: OnClickListener? = null
    private var onTextClickListener: OnClickListener? = null
    private var onCloseClickListener: OnClickListener? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        orientation = VERTICAL
        val view = LayoutInflater.from(context).inflate(LayoutIds.dzMarqueeView, this)
        val iconParent = view.findViewById<View>(ViewIds.iconParent)
        // findViewById returns null when the layout lacks the id, hence the nullable fields and
        // safe calls.
        iconView = view.findViewById(ViewIds.icon)

        val textParent = view.findViewById<View>(ViewIds.textParent)
        textView = view.findViewById(ViewIds.text)

        val marqueeView = view.findViewById<MarqueeView>(ViewIds.marquee)
        val closeView = view.findViewById<ImageView>(ViewIds.close)
        // GONE removes the bar from layout as well as hiding it.
        closeView?.setOnClickListener {
            onCloseClickListener?.onClick(it)
            visibility = GONE
        }
        iconView?.setOnClickListener {
            onIconClickListener?.onClick(it)
        }
        textView?.setOnClickListener {
            onTextClickListener?.onClick(it)
        }

    }



}
