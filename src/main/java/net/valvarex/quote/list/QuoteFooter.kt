/*
 * Serves as a list footer cell: a vertical LinearLayout holding one centred grey TextView that
 * first shows a loading string. The views are built lazily by inflate, which getCellView calls, so
 * show, hide and background calls do nothing before that. setItems then restyles the text from the
 * first CellStyle it receives. The visible flag is stored separately and reaches the text only
 * when updateVisibility runs.
 */
package net.valvarex.quote.list

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.ViewUtils

class QuoteFooter(var context: Context) : CellView {
    private var textView : TextView? = null;
    private var layout : LinearLayout? = null;
    /**
     * Defaults to false, so calling updateVisibility before setVisible(true) hides the text.
     */
    private var visible : Boolean = false;


    private fun createTextView(text: String): TextView {
        val textView = TextView(context)
        // The fixed 40dp height is converted to pixels; the text size of 14 is in sp, the unit
        // TextView uses by default.
        textView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 40f));
        textView.textSize = 14f;
        textView.text = text;
        textView.gravity = Gravity.CENTER;
        textView.setTextColor(Color.GRAY);
        return textView;
    }

    override fun setItems(list: List<CellStyle>?) {
        // Does nothing until inflate has created the text view; only the first item is used.
        if (textView == null || list == null || list.size == 0)
            return;
        val item = list[0];
        // The local copy lets the compiler smart-cast the mutable property to non-null.
        val textView = textView;
        if (textView != null) {
            textView.text = item.primaryText;
            // Zero or negative sizes keep the current size, which is 14sp on first use.
            if(item.primarySize > 0){
                textView.textSize = item.primarySize;
            }

            // Int.MAX_VALUE means keep the current colour; any other value, even 0, is applied.
            if(item.primaryColor != Int.MAX_VALUE){
                textView.setTextColor(item.primaryColor);
            }
            // Gravity has no sentinel and is always applied.
            textView.gravity = item.gravity;
            // A null padding leaves every side alone; a side of -1 keeps its current value, so
            // (-1, 8, -1, 8) changes only top and bottom.
            item.padding?.run {
                textView.setPadding(
                    if (start == -1) textView.paddingStart else start,
                    if (top == -1) textView.paddingTop else top,
                    if (end == -1) textView.paddingEnd else end,
                    if (bottom == -1) textView.paddingBottom else bottom);
            }
        }
    }

    /**
     * Builds with the constructor's context and leaves the argument unused; once both views exist,
     * later calls do nothing.
     */
    override fun inflate(context: Context?) {
        if (layout == null || textView == null)
        {
            val layout = LinearLayout(this.context);
            layout.orientation = LinearLayout.VERTICAL;
            // AbsListView.LayoutParams lets the layout be returned as a list row.
            layout.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //动态加载文本
            val loading = this.context.resources.getString(R.string.quote_list_loading_more)

            //动态创建文本控件
            textView = createTextView(loading);
            layout.addView(textView);
            this.layout = layout;
        }
    }

    fun getTextView(): TextView? { return textView; }

    fun getLayout(): LinearLayout? { return layout; }

    /**
     * hideText and showText set the visibility directly and leave the visible flag unchanged.
     */
    fun hideText() { if (textView != null) textView!!.visibility = View.GONE }
    fun updateVisibility() { if (textView != null) textView!!.visibility = if (visible) View.VISIBLE else View.GONE }

    /**
     * Every call runs inflate, but after the first one it returns the same layout instance.
     */
    override fun getCellView(): View? {
        inflate(context);
        return this.layout;
    }

    fun isVisible(): Boolean { return visible;  }

    /**
     * Only stores the flag; updateVisibility must be called to apply it.
     */
    fun setVisible(boolean: Boolean) { this.visible = boolean; }

    fun setLayoutBackground(color: Int) {
        // Has no effect before inflate has created the layout.
        if (layout != null) layout!!.setBackgroundColor(color);
    }

    fun showText() { if (textView != null) textView!!.visibility = View.VISIBLE  }
}
