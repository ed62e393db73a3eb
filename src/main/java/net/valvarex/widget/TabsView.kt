/*
 * Builds a horizontally scrolling row of radio-button tabs inside a white card and reports the
 * index of the chosen tab through onTabSelected. Construction runs initAttributes, which creates
 * the card, the scroll view and the radio group, reads the styled attributes into the nullable
 * fields and then calls applyAttributes. applyAttributes styles the group and calls buildTabs,
 * which creates one button per title. Each change of checked state goes through
 * updateCheckedStyles, which swaps text size, font and background between the selected and normal
 * sets and scrolls the checked tab into view.
 */
package net.valvarex.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.cardview.widget.CardView
import unnamed.ViewUtils
import unnamed.setCornerRadius
import unnamed.setRoundedBackground
import unnamed.setTypeface

class TabsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var radioGroup: RadioGroup
    lateinit var scrollView: HorizontalScrollView
    lateinit var cardView: CardView

    var groupBackgroundRes: Int? = null
    var groupPadding: Int? = null
    var unselectedBackgroundRes: Int? = null
    var selectedBackgroundRes: Int? = null
    var itemHeight: Int? = null
    var itemWidth: Int? = null
    var cornerRadius: Int? = null
    var textSize: Int? = null
    var selectedTextSize: Int? = null
    var textColor: ColorStateList? = null
    var normalFontName: String? = null
    var selectedFontName: String? = null
    var selectedItem: String? = null
    var titles: MutableList<String>? = null
    var buttons: MutableList<RadioButton>? = null
    var normalBackground: Drawable? = null
    var selectedBackground: Drawable? = null
    var onTabSelected: ((position: Int) -> Unit)? = null

    init {
        initAttributes(context, attrs)
    }

    /**
     * Returns fallbackValue when the array is null or the attribute is absent. A pixel size that
     * is present is passed through ViewUtils.pxToSp, because the result is later given to
     * setTextSize(float), which takes sp.
     */
    private fun resolveDimension(array: TypedArray?, index: Int, fallbackValue: Int): Int {
        val untrimmedValue = if (array == null) -1 else array.getDimensionPixelSize(index, -1)
        val sizeValue = if (untrimmedValue != -1) {
            ViewUtils.pxToSp(context, untrimmedValue)
        } else fallbackValue
        return sizeValue
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        this.orientation = LinearLayout.VERTICAL

        // One LayoutParams object serves both the radio group inside the scroll view and the card
        // inside this layout.
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        }.also { params ->
            cardView = CardView(context)
            scrollView = HorizontalScrollView(context)
            radioGroup = RadioGroup(context).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            scrollView.run {
                isHorizontalScrollBarEnabled = false
                addView(radioGroup, params)
            }
            cardView.run {
                setCardBackgroundColor(Color.WHITE)
                cardElevation = 0f
                addView(scrollView)
            }
            addView(cardView, params)
        }

        // Without attrs nothing is read, so titles stays null and applyAttributes builds no tabs.
        var array: TypedArray? = null
        attrs?.apply {
            try {
                array = context.obtainStyledAttributes(this, AttrIds.tabsView)

                // A missing background reads as 0 rather than null, so applyAttributes still calls
                // setBackgroundResource with 0.
                groupBackgroundRes = array?.getResourceId(AttrIds.tabsViewGroupBackground, 0) ?: 0

                unselectedBackgroundRes = array?.getResourceId(AttrIds.tabsViewTabBackground, 0) ?: 0
                selectedBackgroundRes = array?.getResourceId(AttrIds.tabsViewTabSelectedBackground, 0) ?: 0

                // Padding, corner radius and tab sizes are kept only when positive. Otherwise they
                // stay null, and buildTabs falls back to 100 dp by 40 dp tabs.
                array?.getDimension(AttrIds.tabsViewGroupPadding, 0f)?.also {
                    if (it > 0)
                        groupPadding = it.toInt()
                }

                array?.getDimension(AttrIds.tabsViewCornerRadius, 0f)?.also {
                    if (it > 0)
                        cornerRadius = it.toInt()
                }

                array?.getDimension(AttrIds.tabsViewTabHeight, 0f)?.also {
                    if (it > 0)
                        itemHeight = it.toInt()
                }

                array?.getDimension(AttrIds.tabsViewTabWidth, 0f)?.also {
                    if (it > 0)
                        itemWidth = it.toInt()
                }

                textSize = resolveDimension(array, AttrIds.tabsViewTextSize, 16)
                selectedTextSize = resolveDimension(array, AttrIds.tabsViewSelectedTextSize, 16)

                textColor = array?.getColorStateList(AttrIds.tabsViewTextColor)

                normalFontName = array?.getString(AttrIds.tabsViewFont)
                // A missing selected font becomes an empty string, so updateCheckedStyles still
                // passes it to setTypeface. A missing normal font stays null and is skipped.
                selectedFontName = array?.getString(AttrIds.tabsViewSelectedFont) ?: ""

                titles = mutableListOf<String>()
                // Null entries in the titles array are skipped.
                array?.getTextArray(AttrIds.tabsViewTitles)?.forEach { s ->
                    s?.also {
                        titles?.add(it.toString())
                    }
                }
            } finally {
                array?.recycle()
            }
        }

        applyAttributes()
    }

    private fun buildTabs() {
        // These are cleared so the rounded-background callbacks below can fill them again for the
        // new set of tabs.
        selectedBackground = null
        normalBackground = null

        val w = itemWidth ?: ViewUtils.dpToPx(context, 100f)
        val h = itemHeight ?: ViewUtils.dpToPx(context, 40f)
        val m = ViewUtils.dpToPx(context, 2f)
        val indexOfLastItem = titles?.lastIndex

        if (buttons == null) buttons = mutableListOf() else buttons?.clear()
        titles?.forEachIndexed { index, str ->
            val params = RadioGroup.LayoutParams(w, h)

            // The first tab has no left margin and the last has no right margin. With 3 titles and
            // m = 2 dp, the margins are [0, 2], [2, 2] and [2, 0], so neighbours sit 4 dp apart. A
            // single tab gets [0, 0].
            val left = if (index == 0) 0 else m
            val right = if (indexOfLastItem != null && index == indexOfLastItem ) 0 else m
            PopupDialogs.log("setRadioGroup", "$index=[$left, $right]")
            params.setMargins(left, 0, right, 0)

            val radioButton = RadioButton(context).apply {
                layoutParams = params
                gravity = Gravity.CENTER

                this@TabsView.textSize?.also { setTextSize(it.toFloat()) }
                textColor?.also(this::setTextColor)
                normalFontName?.also { this.setTypeface(it) }

                text = str
                setButtonDrawable(null)

                // Only the button whose title equals selectedItem starts checked, and
                // applyAttributes sets selectedItem to the first title.
                if (str == selectedItem) {
                    isChecked = true
                    selectedBackgroundRes?.also(this::setBackgroundResource)
                } else {
                    unselectedBackgroundRes?.also(this::setBackgroundResource)
                }

                // Keeps the first drawable reported for the selected title as selectedBackground.
                // Any other report fills normalBackground if it is still empty. These shared
                // drawables are what updateCheckedStyles applies.
                cornerRadius?.also { cr ->
                    setRoundedBackground(cr) {
                        if (str == selectedItem && selectedBackground == null)
                            selectedBackground = it
                        else if (normalBackground == null)
                            normalBackground = it
                    }
                }

                // Tab ids start at 10000 so a checked id maps back to its tab index
                id = 10000 + index
            }
            radioGroup.addView(radioButton)
            buttons?.add(radioButton)
        }

        updateCheckedStyles()
        // The listener is installed after the buttons are added, so the initial check of the first
        // tab does not call onTabSelected. A checkedId of 10002, for example, maps to index 2.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val index = checkedId - 10000
            updateCheckedStyles()
            onTabSelected?.invoke(index)
        }
    }

    private fun applyAttributes() {
        radioGroup.removeAllViews()

        selectedItem = titles?.firstOrNull()

        groupBackgroundRes?.also {
            radioGroup.setBackgroundResource(it)
        }

        groupPadding?.also {
            radioGroup.setPadding(it, it, it, it)
        }

        cornerRadius?.also {
            cardView.radius = it.toFloat()
            radioGroup.setCornerRadius(it)
        }

        buildTabs()
    }

    private fun updateCheckedStyles() {
        val contentService = ViewUtils.getScreenRect(context)
        // Styles follow each button's isChecked and not selectedItem, which is only read while the
        // tabs are built.
        buttons?.forEachIndexed { index, radioButton ->
            if (radioButton.isChecked) {
                selectedTextSize?.also { radioButton.setTextSize(it.toFloat()) }
                selectedFontName?.also { radioButton.setTypeface(it) }
                selectedBackground?.also(radioButton::setBackground)

                val offsetX = radioButton.x
                val rightX = offsetX + radioButton.width
                val contentWidth = contentService.width()

                // The right edge is the tab's x within the group plus its width. If the rect from
                // ViewUtils.getScreenRect is 1080 wide, a tab at x = 1000 that is 200 wide ends at
                // 1200, so the view scrolls to x = 1000. The first tab instead scrolls back to 0.
                if (rightX >= contentWidth) {
                    scrollView.smoothScrollTo(offsetX.toInt(), radioButton.y.toInt())
                } else if (index == 0) {
                    scrollView.smoothScrollTo(0, radioButton.y.toInt())
                }
            } else {
                textSize?.also { radioButton.setTextSize(it.toFloat()) }
                normalFontName?.also { radioButton.setTypeface(it) }
                normalBackground?.also(radioButton::setBackground)
            }
        }
    }

    /**
     * Returns the last checked index. When no button is checked or none were built, it returns 0,
     * which reads the same as the first tab.
     */
    fun getCheckPosition(): Int {
        var position = 0
        buttons?.forEachIndexed { index, radioButton ->
            if (radioButton.isChecked)
                position = index
        }
        return position
    }
}
