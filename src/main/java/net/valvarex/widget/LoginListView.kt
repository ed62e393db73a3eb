/*
 * Builds a vertical block with a styled header and a horizontal RecyclerView of login icons, where
 * one row can be flagged as "recent" with a label and an arrow. The constructor inflates the
 * layout, sets up an ItemAdapter with a binder lambda, and reads the styleable attributes into
 * nullable fields. It then fills the icon list from up to two drawable resources, and applyStyles
 * pushes those fields onto the header, title, background and list padding. The binder reads the
 * same fields each time it runs, not when it is created. Tapping an icon sends that icon's tag to
 * onItemClick.
 */
package net.valvarex.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.valvarex.widget.recyclerview.ItemAdapter

import unnamed.LogUtils
import unnamed.dp2px
import unnamed.getBackgroundColor
import unnamed.px2sp
import unnamed.screenBounds
import unnamed.setCornerRadius
import unnamed.setTypeface

class LoginListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, def: Int = 0
) : LinearLayout(context, attrs, def) {

    /**
     * 显示最近使用登录列表的位置
     */
    enum class RecentPosition {
        /*
            显示在右侧
         */
        RIGHT,

        /*
            显示在中间
         */
        CENTER
    }

    /**
     * One list entry: tag is what onItemClick receives when the icon is tapped, and drawable is
     * what the row's image view shows.
     */
    data class LogoDrawable(
        private var tag: String,
        private var id: Int = 0,
        private var drawable: Drawable? = null
    ) {
        fun getTag() = tag

        fun getDrawable() = drawable
    }

    private var headerView: View? = null
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * A null field means "leave the view as it is", and every apply step checks for it. When
     * attributes are present but this one is missing, the -1 default is the ARGB int for opaque
     * white.
     */
    private var backgroundColor: Int? = null

    private var titleText: String? = null
    private var titleTextSize: Int? = null
    private var titleTextColor: Int? = null
    private var titleFont: String? = null
    private var headerBackground: Int? = null
    private var headerMargin: Int? = null

    private var recentText: String? = null
    private var recentTextSize: Int? = null
    private var recentTextColor: Int? = null
    private var recentFont: String? = null
    private var recentBackground: Int? = null
    private var recentMargin: Int? = null
    /**
     * The adapter position that gets the recent label. It is -1 when the attribute is absent, so
     * no row matches.
     */
    private var recentIndex: Int? = null

    /**
     * Icon edge length in pixels. It stays null unless the attribute is positive, and the binder
     * then falls back to 40dp or 44dp depending on position.
     */
    private var iconSize: Int? = null

    /**
     * 显示最近使用登录列表的位置
     */
    private var recentPosition: RecentPosition? = null

    /**
     * 点击事件
     */
    var onItemClick: ((String) -> Unit)? = null

    /**
     * Uses -1 as the "absent" marker, so a dimension that really equals -1px is treated as
     * missing. The converted value and the default both go to TextView.textSize, which reads its
     * float as sp.
     */
    private fun readDimension(
        array: TypedArray?, attrId: Int, defaultValue: Int
    ): Int {
        val i = array?.getDimensionPixelSize(attrId, -1) ?: -1
        return if (i != -1) context.px2sp(i) else defaultValue
    }

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search the inflated children.
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_livedata_login_view, this)
        headerView = inflate.findViewById(R.id.headerContainer)
        titleView = inflate.findViewById(R.id.headerTitle)
        recyclerView = inflate.findViewById(R.id.recyclerView)
        inflate.findViewById<CirclePagerGuideView?>(R.id.guideView)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Starts empty and is shared with the adapter. Items added later only show after
        // notifyDataSetChanged.
        val iconList = ArrayList<LogoDrawable>()
        // Runs for each bound row. It shows or hides the recent label, sizes the icon, and rewires
        // the constraints for the chosen RecentPosition.
        val binder: (View, LogoDrawable, Int) -> Unit = { item, icon, position ->
            val root = item.findViewById<View>(R.id.root)!!
            val glBeg = item.findViewById<Guideline>(R.id.glBegPwdLogin)!!
            val glTop = item.findViewById<Guideline>(R.id.glTopPopupDialog)!!
            val iconIv = item.findViewById<ImageView>(R.id.iconIv)!!
            val recentIv = item.findViewById<TextView>(R.id.recentTv)!!
            val recentAngleIv = item.findViewById<ImageView>(R.id.recent_angle_iv)!!

            var isRecent = false
            if (recentIndex != null && position == recentIndex) {
                isRecent = true
                if (this.recentText != null) recentIv.text = this.recentText
                if (this.recentTextColor != null) recentIv.setTextColor(this.recentTextColor!!)
                if (this.recentTextSize != null) recentIv.textSize = this.recentTextSize!!.toFloat()
                if (this.recentFont != null) recentIv.setTypeface(this.recentFont!!)
                // The corner radius is applied only together with a custom background resource.
                if (this.recentBackground != null) {
                    recentIv.setBackgroundResource(this.recentBackground!!)
                    if (recentMargin != null) {
                        recentIv.setCornerRadius(this.recentMargin!!)
                    }
                }
                // The arrow is tinted with the label's background colour, when one can be read, so
                // the two look like one badge.
                val textBackgroundColor = recentIv.getBackgroundColor()
                if (textBackgroundColor != null) recentAngleIv.imageTintList =
                    ColorStateList.valueOf(textBackgroundColor)
            }
            recentIv.visibility = if (isRecent) View.VISIBLE else View.GONE
            recentAngleIv.visibility = if (isRecent) View.VISIBLE else View.GONE

            if (icon.getDrawable() != null) iconIv.setImageDrawable(icon.getDrawable())
            if (iconSize != null) {
                // Mutates the existing params in place, so the ConstraintLayout casts below see
                // the new size.
                iconIv.layoutParams.height = iconSize!!
                iconIv.layoutParams.width = iconSize!!
            }
            val layoutParamsAA = recentAngleIv.layoutParams as ConstraintLayout.LayoutParams
            val layoutParamsIv = iconIv.layoutParams as ConstraintLayout.LayoutParams
            val layoutParamsTv = recentIv.layoutParams as ConstraintLayout.LayoutParams
            if (this.recentPosition == RecentPosition.CENTER) {
                // CENTER: the label is centred on a 50% guideline above the icon. With default
                // sizes the row width is 44dp + 2×15dp = 74dp.
                val defMargin = context.dp2px(15f)
                val iconSize = iconSize ?: context.dp2px(44f)
                glBeg.setGuidelinePercent(0.5f)
                glTop.setGuidelineBegin(context.dp2px(20f))
                // attach the label to the guideline and the arrow to the label
                layoutParamsTv.startToStart = glBeg.id
                layoutParamsTv.endToEnd = glBeg.id
                layoutParamsAA.startToStart = recentIv.id
                layoutParamsAA.endToEnd = recentIv.id
                layoutParamsAA.marginStart = 0
                layoutParamsIv.marginStart = defMargin
                layoutParamsIv.marginEnd = defMargin
                root.layoutParams.width = iconSize + 2 * defMargin
                LogUtils.d("item_width", "RecentPosition.CENTER==>>>>margin=$defMargin, width=$iconSize, item_width=${iconSize + 2 * defMargin}")
            } else {
                // RIGHT, which is also used when recentPosition is null: the label starts at a 25%
                // guideline. The icon's end margin equals its size, so at the default 40dp the row
                // is 80dp wide.
                val iconSize = iconSize ?: context.dp2px(40f)
                glBeg.setGuidelinePercent(0.25f)
                glTop.setGuidelineBegin(context.dp2px(12f))
                // -1 clears the second constraint
                layoutParamsTv.startToStart = glBeg.id
                layoutParamsTv.endToEnd = -1
                layoutParamsAA.startToStart = recentIv.id
                layoutParamsAA.endToEnd = -1
                layoutParamsAA.marginStart = context.dp2px(5f)
                layoutParamsIv.marginStart = 0
                layoutParamsIv.marginEnd = iconSize
                root.layoutParams.width = iconSize + iconSize
                LogUtils.d("item_width", "RecentPosition.RIGHT==>>>>")
            }

            iconIv.setOnClickListener {
                // The tag passed here is the resource entry name set when the list was filled.
                onItemClick?.invoke(icon.getTag())
            }
        }
        val adapter = ItemAdapter(context, R.layout.item_livedata_login_list, iconList, binder)
        recyclerView?.adapter = adapter
        LogUtils.d("item_width", "screen_width=${context.screenBounds().width()}")
        // Fallback colour for the title and label text when their colour attributes are missing.
        val defColor = Color.parseColor("#999999")
        var array: TypedArray? = null
        // The finally block recycles the TypedArray even if a lookup throws. Nothing is read after
        // recycle.
        try {
            if (attrs != null) {
                array = context.obtainStyledAttributes(attrs, R.styleable.LoginListView)
                backgroundColor = array?.getColor(R.styleable.LoginListView_backgroundColor, -1) ?: -1
                titleText = array?.getString(R.styleable.LoginListView_titleText)
                titleTextSize = readDimension(array, R.styleable.LoginListView_titleTextSize, 13)
                titleTextColor = array?.getColor(R.styleable.LoginListView_titleTextColor, defColor) ?: defColor
                titleFont = array?.getString(R.styleable.LoginListView_titleFont)
                headerBackground = array?.getResourceId(R.styleable.LoginListView_headerBackground, 0) ?: 0
                // Non-positive values become null, so applyStyles leaves the header margins
                // untouched.
                headerMargin = array?.getDimension(R.styleable.LoginListView_headerMargin, 0f)?.let {
                    if (it > 0f) it.toInt() else null
                }
                recentText = array?.getString(R.styleable.LoginListView_recentText)
                recentTextSize = readDimension(array, R.styleable.LoginListView_recentTextSize, 13)
                recentTextColor = array?.getColor(R.styleable.LoginListView_recentTextColor, defColor) ?: defColor
                recentFont = array?.getString(R.styleable.LoginListView_recentFont)
                recentBackground = array?.getResourceId(R.styleable.LoginListView_recentBackground, 0) ?: 0
                recentMargin = array?.getDimension(R.styleable.LoginListView_recentMargin, 0f)?.let {
                    if (it > 0f) it.toInt() else null
                }
                recentIndex = array?.getInt(R.styleable.LoginListView_recentIndex, -1)
                    ?: -1
                val iconRes1 = array?.getResourceId(R.styleable.LoginListView_iconRes1, 0) ?: 0
                val iconRes2 = array?.getResourceId(R.styleable.LoginListView_iconRes2, 0) ?: 0
                for (res in listOf(iconRes1, iconRes2)) {
                    // A zero id means the attribute was not set, so that icon is skipped. iconRes1
                    // comes before iconRes2, giving positions 0 and 1 for recentIndex.
                    if (res != 0) iconList.add(LogoDrawable(context.resources.getResourceEntryName(res), res, context.getDrawable(res)))
                }
                // Tells the adapter the shared list changed. Rows bound later read iconSize and
                // recentPosition, which are assigned just below.
                adapter.notifyDataSetChanged()
                iconSize = array?.getDimension(R.styleable.LoginListView_iconSize, 0f)?.let {
                    if (it > 0f) it.toInt() else null
                }
                // Only 1 selects CENTER. Any other value, including the default 0, selects RIGHT.
                val mode = array?.getInt(R.styleable.LoginListView_recentPosition, 0) ?: 0
                recentPosition = if (mode == 1) RecentPosition.CENTER else RecentPosition.RIGHT
            }
        } finally {
            array?.recycle()
        }

        // Must run after the attribute block, because it only applies fields that were set there.
        applyStyles()
    }

    private fun applyStyles() {
        headerView?.let { view ->
            if (headerBackground != null) view.setBackgroundResource(headerBackground!!)
            // Margins are applied only when the parent gives LinearLayout params. Any other params
            // type is left as it is.
            if (headerMargin != null) view.layoutParams.apply {
                when (this) {
                    is LinearLayout.LayoutParams -> {
                        marginStart = headerMargin!!
                        marginEnd = headerMargin!!
                    }
                }
            }
        }
        titleView?.let {
            if (titleText != null) it.text = titleText
            if (titleTextColor != null) it.setTextColor(titleTextColor!!)
            if (titleTextSize != null) it.textSize = titleTextSize!!.toFloat()
            if (titleFont != null) it.setTypeface(titleFont!!)
            // The title gets the same background as the whole view, so its area blends in.
            if (backgroundColor != null) it.setBackgroundColor(backgroundColor!!)
        }
        if (backgroundColor != null) setBackgroundColor(backgroundColor!!)
        recyclerView?.let {
            // CENTER rows carry their own side margins, so horizontal padding is cleared.
            // Otherwise the left padding equals the icon size (default 40dp), the same width as
            // the row's end margin.
            if (recentPosition == RecentPosition.CENTER) it.setPadding(0, it.paddingTop, 0, it.paddingBottom)
            else it.setPadding(iconSize ?: context.dp2px(40f), it.paddingTop, 0, it.paddingBottom)
        }
    }
}
