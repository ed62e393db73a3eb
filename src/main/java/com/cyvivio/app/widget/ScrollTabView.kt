/*
 * A horizontally scrolling row of selectable text tabs. Its look (colours, sizes, paddings,
 * margins, weights, dividers, underline) is read from XML attributes once, at construction, and is
 * applied to every tab each time setTabs rebuilds the row. initAttributes creates the single
 * LinearLayout child and may build tabs from an XML title array. populateTabs inflates one
 * UnderlineTextView per item, may insert dividers, and hands the views to a fresh
 * UnderlineTabGroup that owns selection. The query methods read from that group and return empty
 * defaults until tabs exist. Selection callbacks scroll the row and pass the chosen tab's ViewItem
 * tag to a listener.
 */
package com.cyvivio.app.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.cyvivio.R
import com.cyvivio.app.entity.ViewItem
import com.cyvivio.app.main.market.util.UnderlineTabGroup
import unnamed.AppLogger
import unnamed.OnItemSelectedListener
import unnamed.ViewUtils

class ScrollTabView : HorizontalScrollView {

    /**
     * Replaced on every populateTabs and null until the first setTabs, so the getters below fall
     * back to an empty list, -1, 0 or null.
     */
    private var tabSelector: UnderlineTabGroup? = null
    /**
     * The only child of this scroll view. It holds the tabs and, when dividerVisible, one divider
     * between each pair, so tab i then sits at child index 2*i.
     */
    private var tabContainer: LinearLayout? = null

    /**
     * Set only by setOnItemSelectedListener. dispatchItemSelected uses it, and so does the
     * populateTabs callback when setTabs was given no listener.
     */
    private var onItemSelectedListener: OnItemSelectedListener<ViewItem>? = null

    /**
     * When 2, each tab's underline size is clamped to underlineWidth by underlineHeight.
     */
    private var stretchMode = 0
    private var underlineHeight = 0
    private var underlineWidth = 0
    private var dividerVisible = false
    private var underlineDrawableRes = 0
    /**
     * When true, every tab gets weight 1 and width 0, so the tabs share the container width
     * instead of using tabWidth.
     */
    private var equalWeight = false
    private var tabWeightSum = 0f
    private var radius = 0f

    private var textColor = Color.DKGRAY
    private var selectedTextColor = Color.BLACK
    private var underlineColor = Color.BLACK
    /**
     * Held in sp after initAttributes converts it; -1 leaves the size from the inflated layout.
     */
    private var tabTextSize = -1
    private var tabSelectedTextSize = -1
    private var tabWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var tabHeight = ViewGroup.LayoutParams.MATCH_PARENT
    private var gravity = Gravity.START or Gravity.CENTER_VERTICAL

    /**
     * For paddings and margins, -1 means unset. The all-sides value wins over the per-side ones,
     * and an unset side keeps its default.
     */
    private var tabPadding = -1
    private var tabPaddingStart = -1
    private var tabPaddingEnd = -1
    private var tabPaddingTop = -1
    private var tabPaddingBottom = -1

    private var tabMargin = -1
    private var tabMarginStart = -1
    private var tabMarginEnd = -1
    private var tabMarginTop = -1
    private var tabMarginBottom = -1
    private var supportedMultiCheck = false
    /**
     * Checked only by the listener that populateTabs installs; the listener installed by
     * setOnItemSelectedListener scrolls regardless.
     */
    private var supportedScrollWhileClicking = true

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initAttributes(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initAttributes(context, attributeSet)
    }

    /**
     * A null or empty list throws NullPointerException before the !! is reached. Otherwise all
     * tabs are rebuilt with the current attribute values, and the listener is captured by this
     * build only, not stored.
     */
    fun setTabs(tabs: List<ViewItem>?, listener: OnItemSelectedListener<ViewItem>?) {
        checkTabsNotEmpty(tabs)
        populateTabs(tabs!!, stretchMode, underlineWidth, underlineHeight, listener)
    }

    /**
     * Sends the item of the tab at position to onItemSelectedListener without changing the
     * selection. Does nothing when there is no tab or no ViewItem tag at that position.
     */
    fun dispatchItemSelected(position: Int) {
        val tabView = tabSelector?.getTab(position)
        val item = tabView?.tag as? ViewItem
        if (tabView != null && item != null) {
            onItemSelectedListener?.onItemSelected(tabView, item, position)
        }
    }

    fun <T> getItemsOfType(itemClass: Class<T>): List<T> {
        return tabSelector?.getTagsOfType(itemClass) ?: emptyList()
    }

    fun getTabAt(position: Int): UnderlineTextView? {
        return tabSelector?.getTab(position)
    }

    fun getSelectedItem(): ViewItem? {
        return tabSelector?.getSelectedTag(ViewItem::class.java)
    }

    fun getSelectedItems(): List<ViewItem> {
        return tabSelector?.getSelectedTagsOfType(ViewItem::class.java) ?: emptyList()
    }

    fun getSelectedPosition(): Int {
        return tabSelector?.getSelectedIndex() ?: -1
    }

    fun getTabCount(): Int {
        return tabSelector?.getTabCount() ?: 0
    }

    fun getTabs(): Array<UnderlineTextView>? {
        return tabSelector?.getTabs()
    }

    /**
     * Scrolls so that the right edge of the tab after the given one lines up with the right edge
     * of an area of width widthPixels minus menuWidth, which brings the next tab into view.
     */
    fun scrollToTab(position: Int, menuWidth: Int) {
        val screenWidth = context.resources.displayMetrics.widthPixels - menuWidth
        tabContainer?.let {
            if (it.childCount > 0) {
                val step = if (dividerVisible) 2 else 1
                // Steps over any divider to the next tab. For the last tab, position*step equals
                // the last child index and is used as is. E.g. 3 tabs with dividers make 5
                // children: position 1 gives index 4, and position 2 also gives 4.
                val index = if(position * step == it.childCount - 1) position * step else position * step + step
                val view = it.getChildAt(index)
                // This equals the view's right edge minus screenWidth: left 500, width 100 and
                // screenWidth 400 give dx 200. An index past the last child makes getChildAt
                // return null, and the !! then throws.
                var dx = view!!.left - (screenWidth - view.measuredWidth)
                // A view that already fits gives a negative dx, which is clamped to 0, so the row
                // scrolls back to its start rather than staying put.
                dx = if (dx <= 0) 0 else dx
                this.scrollTo(dx, 0)
            }
        }
    }

    fun setCurrentItem(position: Int) {
        tabSelector?.selectTab(position)
    }

    fun setCurrentItemDefault(position: Int){
        tabSelector?.deselectTab(position)
    }

    /**
     * Stores the listener and, if tabs exist, replaces the group listener from populateTabs with
     * one that always scrolls, ignoring supportedScrollWhileClicking. If called before setTabs,
     * only the field is set, and populateTabs falls back to it when setTabs got a null listener.
     */
    fun setOnItemSelectedListener(listener: OnItemSelectedListener<ViewItem>?) {
        onItemSelectedListener = listener

        tabSelector?.setOnTabSelectedListener { view, lastSelectedIndex, currentSelectedIndex ->
            scrollToCenterTab(currentSelectedIndex)
            // Passes the group's view argument plus the ViewItem tag of the newly selected tab;
            // the tag is null if it is of another type.
            listener?.onItemSelected(view, tabSelector?.getTab(currentSelectedIndex)?.tag as? ViewItem, currentSelectedIndex)
        }
    }

    /**
     * Read only in populateTabs, so it affects only the tabs built by the next setTabs.
     */
    fun setRadius(radius: Float) {
        this.radius = radius
    }

    /**
     * Stored for the next rebuild and also pushed to the current group.
     */
    fun setSupportedMultiCheck(supportedMultiCheck: Boolean) {
        this.supportedMultiCheck = supportedMultiCheck
        tabSelector?.setMultiSelect(supportedMultiCheck)
    }

    fun setSupportedScrollWhileClicking(canClickScroll: Boolean) {
        this.supportedScrollWhileClicking = canClickScroll
    }

    /**
     * Applied to the container only when equalWeight came from XML and the sum is positive;
     * otherwise it is just stored.
     */
    fun setTabWeightSum(equalForceSum: Float) {
        this.tabWeightSum = equalForceSum
        if (equalWeight && equalForceSum > 0f) {
            tabContainer?.weightSum = equalForceSum
        }
    }

    /**
     * After toggling typeface use in the group, bolds the currently selected tab again if any tabs
     * exist.
     */
    fun setUseTypeface(isUse: Boolean) {
        tabSelector?.setTypefaceEnabled(isUse)
        val tabTextView = tabSelector?.getTabs()
        if(!tabTextView.isNullOrEmpty()) {
            val currentItem = getTabAt(getSelectedPosition())
            currentItem?.setTypeface(null, Typeface.BOLD)
        }
    }

    /**
     * 滚动到能看到下一个标签的位置
     */
    private fun scrollToCenterTab(position: Int) {
        // measuredWidth is this view's width, so the screenWidth in scrollToTab becomes
        // widthPixels - (widthPixels - measuredWidth) = measuredWidth. E.g. a 1080px screen and a
        // 900px view give 900, so the row aligns to its own visible width.
        val screenWidth = context.resources.displayMetrics.widthPixels - measuredWidth
        scrollToTab(position, screenWidth)
    }

    private fun populateTabs(tabs: List<ViewItem>, stretchMode: Int, underlineWidth: Int, underlineHeight: Int, listener: OnItemSelectedListener<ViewItem>?) {
        // Old tabs and dividers are cleared first. The old group is replaced further down, so its
        // selection and listener are dropped.
        tabContainer?.removeAllViews()

        this.stretchMode = stretchMode

        val tabViews = mutableListOf<UnderlineTextView>()
        tabs.forEachIndexed { index, tab ->
            val inflater = LayoutInflater.from(context).inflate(R.layout.item_scroll_tab, tabContainer, false)

            // Each item gets its own view from R.layout.item_scroll_tab; the !! throws if that
            // layout has no tv_title.
            val tabHolder = inflater.findViewById<UnderlineTextView>(R.id.tv_title)!!.apply {
                setStretchMode(stretchMode)
                setRadius(this@ScrollTabView.radius)
                if (stretchMode == 2) {
                    setUnderlineSizeClamped(underlineWidth, underlineHeight)
                }
            }

            val layoutParams = LinearLayout.LayoutParams(tabWidth, tabHeight).apply {
                // Weight 1 with width 0 splits the container width evenly among the tabs, scaled
                // by any weightSum.
                if (equalWeight) {
                    weight = 1f
                    width = 0
                }

                // The all-sides margin overrides every per-side one. An unset side keeps the 0
                // margin of the new LayoutParams.
                if (tabMargin != -1) {
                    leftMargin = tabMargin
                    topMargin = tabMargin
                    rightMargin = tabMargin
                    bottomMargin = tabMargin
                } else {
                    if (tabMarginStart != -1) {
                        leftMargin = tabMarginStart
                    }
                    if (tabMarginTop != -1) {
                        topMargin = tabMarginTop
                    }
                    if (tabMarginEnd != -1) {
                        rightMargin = tabMarginEnd
                    }
                    if (tabMarginBottom != -1) {
                        bottomMargin = tabMarginBottom
                    }
                }
            }

            if (tabPadding != -1) {
                tabHolder.setPadding(tabPadding, tabPadding, tabPadding, tabPadding)
            } else {
                // An unset side keeps the padding inflated from the layout.
                val paddingStart = if (tabPaddingStart == -1) tabHolder.paddingStart else tabPaddingStart
                val paddingTop = if (tabPaddingTop == -1) tabHolder.paddingTop else tabPaddingTop
                val paddingEnd = if (tabPaddingEnd == -1) tabHolder.paddingEnd else tabPaddingEnd
                val paddingBottom = if (tabPaddingBottom == -1) tabHolder.paddingBottom else tabPaddingBottom

                tabHolder.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
            }

            if (tabTextSize != -1) {
                // textSize takes sp, which matches the sp value stored by initAttributes.
                tabHolder.textSize = tabTextSize.toFloat()
            }

            tabHolder.run {
                setLayoutParams(layoutParams)
                text = tab.name
                // The ViewItem is kept as the view tag; the selection callbacks and the getters
                // read items back from it.
                tag = tab
                setUnderlineColor(this@ScrollTabView.underlineColor)
                // The initial underline and selected state follow each item's isSelected flag.
                setUnderlineVisible(tab.isSelected)
                isSelected = tab.isSelected
                setTextColor(textColor)
                setNormalAndCheckedColors(textColor, selectedTextColor)
                try {
                    // 0 means no drawable attribute was given. A failing lookup is logged and tab
                    // building continues.
                    if(underlineDrawableRes != 0) {
                        setUnderlineBackground(ContextCompat.getDrawable(context, underlineDrawableRes))
                    }
                } catch (exception: Exception) {
                    AppLogger.e("ScrollTabView", "解析drawable资源异常" + exception.message)
                }
            }
            tabViews.add(tabHolder)
            tabContainer?.addView(tabHolder)

            //添加分割线
            if (dividerVisible && index != tabs.size - 1) {
                val divider = View(context)
                // 1dp wide and 12dp tall, coloured from the theme's colorDivider attribute.
                val dividerParams = LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 1f), ViewUtils.dpToPx(context, 12f))
                divider.run {
                    this.layoutParams = dividerParams
                    setBackgroundColor(ViewUtils.getAttrColor(context, R.attr.colorDivider))
                }
                tabContainer?.addView(divider)
            }
        }

        // The group receives only the tab views, not the dividers, so its indices are tab
        // positions.
        val selector = UnderlineTabGroup(tabViews, true, supportedMultiCheck)
        tabSelector = selector
        selector.setTabTextSizes(tabTextSize, tabSelectedTextSize)
        // In single-select mode, index 0 is selected here, after the per-item flags above. The
        // listener is attached afterwards, so this first selection is never reported to it.
        if(!supportedMultiCheck) {
            selector.selectTab(0)
        }
        selector.setOnTabSelectedListener { tabLayout, lastSelectedIndex, currentIndex ->
            if (supportedScrollWhileClicking) {
                scrollToCenterTab(currentIndex)
            }
            // The listener passed to setTabs takes precedence. The stored one is read at click
            // time, so setting it later still works when setTabs got null.
            val scrollTabListener = listener ?: onItemSelectedListener
            // currentIndex indexes tabViews, so dividers in the container do not shift it.
            scrollTabListener?.onItemSelected(tabLayout, tabViews[currentIndex].tag as? ViewItem, currentIndex)
        }
    }

    private fun checkTabsNotEmpty(tabs: List<ViewItem>?) {
        if (tabs.isNullOrEmpty()) {
            throw NullPointerException("tab array is null or empty: $tabs")
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        this.also {
            // Fill viewport stretches the container to at least this view's width, which gives
            // gravity and equal weights room to act. A zero scroll bar size hides the bar.
            isFillViewport = true
            scrollBarSize = 0
        }
        // Built before any tabs, because populateTabs adds into it. It is added below as the
        // scroll view's single child.
        tabContainer = LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.HORIZONTAL
        }
        val tabStringTitles = mutableListOf<ViewItem>()
        if (attrs != null) {
            // Values are read by position in the ScrollTabView styleable array. Each default
            // applies when the attribute is absent, and -1 marks sizes, paddings and margins as
            // unset.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollTabView)

            underlineColor = typedArray.getColor(25, Color.BLACK)
            selectedTextColor = typedArray.getColor(7, Color.BLACK)
            textColor = typedArray.getColor(15, Color.DKGRAY)
            underlineColor = typedArray.getColor(25, Color.BLACK)
            stretchMode = typedArray.getInt(3, 0)
            underlineHeight = typedArray.getDimensionPixelSize(0, 0)
            underlineWidth = typedArray.getDimensionPixelSize(1, 0)
            tabWidth = typedArray.getDimensionPixelSize(24, ViewGroup.LayoutParams.WRAP_CONTENT)
            tabHeight = typedArray.getDimensionPixelSize(9, ViewGroup.LayoutParams.MATCH_PARENT)
            tabTextSize = typedArray.getDimensionPixelSize(16, -1)
            tabSelectedTextSize = typedArray.getDimensionPixelSize(8, -1)
            gravity = typedArray.getInt(2, Gravity.START or Gravity.CENTER_VERTICAL)
            equalWeight = typedArray.getBoolean(26, equalWeight)
            dividerVisible = typedArray.getBoolean(22, dividerVisible)
            tabWeightSum = typedArray.getFloat(23, 0.0f)
            tabPadding = typedArray.getDimensionPixelSize(17, -1)
            tabPaddingStart = typedArray.getDimensionPixelSize(20, -1)
            tabPaddingEnd = typedArray.getDimensionPixelSize(19, -1)
            tabPaddingTop = typedArray.getDimensionPixelSize(21, -1)
            tabPaddingBottom = typedArray.getDimensionPixelSize(18, -1)

            tabMargin = typedArray.getDimensionPixelSize(10, -1)
            tabMarginStart = typedArray.getDimensionPixelSize(13, -1)
            tabMarginEnd = typedArray.getDimensionPixelSize(12, -1)
            tabMarginTop = typedArray.getDimensionPixelSize(14, -1)
            tabMarginBottom = typedArray.getDimensionPixelSize(11, -1)
            underlineDrawableRes = typedArray.getResourceId(6, 0)
            supportedMultiCheck = typedArray.getBoolean(4, supportedMultiCheck)

            // Sizes arrive in px and are kept in sp, because populateTabs applies them through
            // textSize.
            if (tabTextSize != -1) {
                this.tabTextSize = ViewUtils.pxToSp(context, tabTextSize)
            }
            if (tabSelectedTextSize != -1) {
                this.tabSelectedTextSize = ViewUtils.pxToSp(context, tabSelectedTextSize)
            }

            // Each XML title becomes a ViewItem created from the title text, its index as a string
            // and false.
            val tabTitles = typedArray.getTextArray(5)
            if (!tabTitles.isNullOrEmpty()) {
                for (position in tabTitles.indices) {
                    val tabName = tabTitles[position]
                    tabStringTitles.add(ViewItem.createItem(tabName.toString(), position.toString(), false))
                }
            }

            // Recycled once every value has been copied into fields, before any tabs are built.
            typedArray.recycle()
        }

        //0：居中，2：靠右，其余靠左
        tabContainer?.gravity = when (gravity) {
            0 -> Gravity.CENTER
            2 -> Gravity.END or Gravity.CENTER_VERTICAL
            else -> Gravity.START or Gravity.CENTER_VERTICAL
        }.also {
            // The weight sum matters only with equal weights and a positive value; setTabWeightSum
            // applies the same rule later.
            if(equalWeight && tabWeightSum > 0f) {
                tabContainer?.weightSum = tabWeightSum
            }
        }
        addView(tabContainer)

        // Tabs from XML are built with no listener, so clicks reach only a listener set later
        // through setOnItemSelectedListener.
        if (tabStringTitles.isNotEmpty()) {
            setTabs(tabStringTitles, null)
        }
    }
}
