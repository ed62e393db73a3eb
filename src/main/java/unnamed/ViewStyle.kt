/*
 * Extension helpers that style Android views for score and tab displays. Two TextView helpers
 * rewrite the current text as a colored Spannable and print any exception instead of throwing it.
 * The tab helpers work as a set: setTabCustomView installs a layout holding tvTabTitle and
 * tvTabBadge. The selected, unselected and badge helpers then look up those views and do nothing
 * on a tab without that custom view. The remaining helpers adjust auto-size text and view height.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

fun TextView.colorScoreText() {
    try {
        val text = this.text.toString()
        if (!text.isNullOrBlank() and (text != "--")) {
            val scoreNum = text.toDouble()
            val colorResource: Int
            val range: String
            // A score of 2.5 and above is 优, 0.5 and below is 差, and anything else is 一般. For
            // example, "3.0" becomes "3.0 优" and "0.5" becomes "0.5 差".
            if (scoreNum >= 2.5) {
                colorResource = ViewUtils.getColor(context, unnamed.R.attr.cl_cp_2_4)
                range = "$text 优"
            } else if (scoreNum <= 0.5) {
                colorResource = ViewUtils.getColor(context, unnamed.R.attr.cl_cp_0_0)
                range = "$text 差"
            } else {
                range = "$text 一般"
                colorResource = ViewUtils.getColor(context, unnamed.R.attr.cl_white)
            }
            val spannableString = SpannableStringBuilder(range)
            val eLength = range.lastIndex

            // lastIndex + 1 equals the length, so the color covers both the score and the added
            // label.
            spannableString.setSpan(ForegroundColorSpan(colorResource), 0, eLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.text = spannableString
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun TextView.highlightParentheses() {
    try {
        val str = this.text

        if (!str.isNullOrBlank()) {
            val spannable = SpannableStringBuilder(str)
            // Only the first "(" and the first ")" are used. For example, "Rate (12%)" gives s = 5
            // and e = 9, which colors "12%" at 6 to 9 while the parentheses keep their color.
            val s = str.indexOf("(")
            if (s < 0) return
            val e = str.indexOf(")")
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#EB5400")), s + 1, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.text = spannable
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The view is inflated with a null parent, which the lint suppression covers. The badge starts
 * hidden until setTabBadgeCount shows it.
 */
@SuppressLint("InflateParams")
private fun createTabItemView(context: Context, title: String): View {
    val tabItemView = LayoutInflater.from(context).inflate(R.layout.item_card_tab_menu, null)
    // The !! makes a layout without these ids fail here, at creation.
    val tabTitleView: TextView = tabItemView.findViewById(R.id.tvTabTitle)!!
    val tabBadgeView: TextView = tabItemView.findViewById(R.id.tvTabBadge)!!
    tabBadgeView.visibility = View.GONE

    tabTitleView.text = title
    return tabItemView
}

/**
 * The selected and unselected helpers mirror each other: they change only tvTabTitle's background
 * drawable and text color attribute.
 */
fun TabLayout.Tab.setTabSelectedStyle(context: Context) {
    this.customView?.let { itemView ->
        val tabTitleFrame: TextView? = itemView.findViewById(R.id.tvTabTitle)
        if (tabTitleFrame != null) {
            tabTitleFrame.background = ViewUtils.getDrawable(context, R.drawable.ic_tab_selected_bg)
            tabTitleFrame.setTextColor(ViewUtils.getColor(context, R.attr.cl_cp_2_2))
        }
    }
}

fun TabLayout.Tab.setTabUnselectedStyle(context: Context) {
    this.customView?.let { itemView ->
        val tabTitleFrame: TextView? = itemView.findViewById(R.id.tvTabTitle)
        if (tabTitleFrame != null) {
            tabTitleFrame.background = ViewUtils.getDrawable(context, R.drawable.ic_tab_unselected_bg)
            tabTitleFrame.setTextColor(ViewUtils.getColor(context, R.attr.cl_cp_2_3))
        }
    }
}

/**
 * Every call shows the badge, including a count of 0; only a new custom view starts with it hidden
 * again.
 */
fun TabLayout.Tab.setTabBadgeCount(count: Int) {
    this.customView?.let { itemView ->
        val tabBadgeView: TextView? = itemView.findViewById(R.id.tvTabBadge)
        if (tabBadgeView != null) {
            tabBadgeView.visibility = View.VISIBLE
            tabBadgeView.text = count.toString()
        }
    }
}

fun TextView.setAutoSizeRange(minSize: Int, maxSize: Int) {
    // Auto-size setup needs API 26, so older devices are skipped. The setter runs only when the
    // current range differs, using a step of 1 sp.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (this.autoSizeMinTextSize != minSize || this.autoSizeMaxTextSize != maxSize) {
            setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_SP)
        }
    }
}

/**
 * Reading and reassigning layoutParams makes the new height take effect on the next layout. The
 * view must already have layout params.
 */
fun View.setViewHeight(height: Int) {
    val lp = this.layoutParams
    lp.height = height
    this.layoutParams = lp
}

/**
 * Call this before the style and badge helpers, which find nothing on a tab without this custom
 * view.
 */
fun TabLayout.Tab.setTabCustomView(context: Context, title: String) {
    val itemView = createTabItemView(context, title)
    this.customView = itemView
}
