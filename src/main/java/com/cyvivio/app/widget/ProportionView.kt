/*
 * Draws a three-part proportion bar for up, even and down counts with a caption for each. The
 * constructors read optional colours and a visibility flag, inflate the layout and set placeholder
 * captions. updateValues posts updateLayout, which sets caption text, converts each count into a
 * fixed pixel width for its bar, then posts again to place the even caption once the captions have
 * been measured. Caption text comes from the TipTextProvider when one is set, otherwise from
 * format strings.
 */
package com.cyvivio.app.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvivio.AttrIds
import com.cyvivio.R
import com.cyvivio.app.main.market.widget.EvenTextView
import unnamed.ViewUtils

/**
 * 比例指示视图
 */
class ProportionView : FrameLayout {
    private var container: ViewGroup? = null
    private var widthContainer: LinearLayout? = null
    private var upText: TextView? = null
    private var downText: TextView? = null
    private var evenText: TextView? = null
    private var upBar: View? = null
    private var downBar: View? = null
    private var barView: EvenTextView? = null
    private var defaultTextWidth = 0
    private var upColor = 0
    private var downColor = 0
    private var evenColor = 0
    private var minimumEvenWidth = 0
    /**
     * Each constructor sets this to true before applyAttributes, which may override it from XML.
     */
    private var showContainer = false
    private var callback: TipTextProvider? = null

    constructor(context: Context) : super(context) {
        showContainer = true
        applyAttributes(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        showContainer = true
        applyAttributes(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        showContainer = true
        applyAttributes(context, attributeSet)
    }

    /**
     * Attributes are read by index from AttrIds.ProportionView; a colour of 0 means not set, and
     * those parts keep their inflated colours.
     */
    private fun applyAttributes(context: Context, set: AttributeSet?) {
        var localTypedArray: TypedArray? = null
        try {
            if (set != null) {
                localTypedArray = context.obtainStyledAttributes(set, AttrIds.ProportionView)
                upColor = localTypedArray.getColor(4, 0)
                downColor = localTypedArray.getColor(0, 0)
                evenColor = localTypedArray.getColor(1, 0)
                localTypedArray.getDimensionPixelSize(3, 0)
                showContainer = localTypedArray.getBoolean(2, true)
            }
        } finally {
            localTypedArray?.recycle()
        }
        // Inflating with this as the root attaches the layout directly to the view.
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_proportion, this)
        container = rootView.findViewById(R.id.container)
        widthContainer = rootView.findViewById(R.id.width_container)
        upText = rootView.findViewById(R.id.up_text)
        downText = rootView.findViewById(R.id.down_text)
        evenText = rootView.findViewById(R.id.even_text)
        upBar = rootView.findViewById(R.id.view_up)
        downBar = rootView.findViewById(R.id.view_down)
        barView = rootView.findViewById(R.id.green_view)
        defaultTextWidth = ViewUtils.dp(context, 80f)
        if (!showContainer) {
            container?.visibility = GONE
        }
        if (upColor != 0) {
            upText?.setTextColor(upColor)
            upBar?.setBackgroundColor(upColor)
            barView?.setRedColor(upColor)
        }
        if (downColor != 0) {
            downText?.setTextColor(downColor)
            downBar?.setBackgroundColor(downColor)
            barView?.setGreenColor(downColor)
        }
        if (evenColor != 0) {
            evenText?.setTextColor(evenColor)
            barView?.setEvenColor(evenColor)
        }
        val defaultValueText = ViewUtils.getString(context, R.string.proportion_default_value)
        upText?.text = String.format(ViewUtils.getString(context, R.string.up_down_even_up_tip), defaultValueText)
        evenText?.text = String.format(ViewUtils.getString(context, R.string.up_down_even_even_tip), defaultValueText)
        downText?.text = String.format(ViewUtils.getString(context, R.string.up_down_even_down_tip), defaultValueText)
    }

    private fun updateLayout(up: Int, down: Int, even: Int) {
        if (upText != null) {
            val upTipText = callback?.upTip(up) ?: String.format(ViewUtils.getString(context, R.string.up_down_even_up_tip), up.toString())
            upText!!.text = upTipText
        }
        val evenTipText = callback?.evenTip(even) ?: String.format(ViewUtils.getString(context, R.string.up_down_even_even_tip), even.toString())
        evenText?.text = evenTipText
        if (downText != null) {
            val downTipText = callback?.downTip(down) ?: String.format(ViewUtils.getString(context, R.string.up_down_even_down_tip), down.toString())
            downText!!.text = downTipText
        }
        val viewWidth = realWidth
        val total = up + even + down
        // With no width or an all-zero total the division would be meaningless, so captions update
        // but bar widths stay as they were.
        if (viewWidth == 0 || total == 0) {
            return
        }
        // （当前值/总值）*总宽度
        var upWidth = (1.0f * up / total * viewWidth).toInt()
        var downWidth = (1.0f * down / total * viewWidth).toInt()
        val rawEvenWidth = (1.0f * even / total * viewWidth).toInt()
        var evenWidth = rawEvenWidth
        // With minimumEvenWidth 150 and a raw width of 100, margin is 25, so up becomes 275 and
        // down 575.
        if (rawEvenWidth < minimumEvenWidth) {
            // 平的宽度不足最小值时，由两侧平分补足
            evenWidth = minimumEvenWidth
            val margin = (minimumEvenWidth - rawEvenWidth) / 2
            upWidth -= margin
            downWidth -= margin
        }
        // Each side bar loses 8dp; when a side bar is still positive, the even bar gains those 8dp
        // back below, and the up offset used for caption placement follows the shortened up bar.
        val upBarWidth = upWidth - ViewUtils.dp(this.context, 8f)
        val downBarWidth = downWidth - ViewUtils.dp(this.context, 8f)
        if (upBarWidth > 0) {
            upWidth = upBarWidth
        }
        var evenBarWidth = evenWidth
        if (upBarWidth > 0) {
            evenBarWidth += ViewUtils.dp(this.context, 8f)
        }
        if (downBarWidth > 0) {
            evenBarWidth += ViewUtils.dp(this.context, 8f)
        }
        // Widths are applied as fixed pixels with zero weight, so the LinearLayout stops
        // distributing space by weight.
        setFixedWidth(upBar, upBarWidth)
        setFixedWidth(barView, evenBarWidth)
        setFixedWidth(downBar, downBarWidth)
        barView?.setSidesVisible(up > 0, down > 0)
        val upOffset = upWidth
        val evenOffsetWidth = evenWidth
        // Posted so the captions' new text has been measured before their widths are used for
        // placement.
        post {
            val upTextWidth = upText?.measuredWidth ?: defaultTextWidth
            val downTextWidth = downText?.measuredWidth ?: defaultTextWidth
            val evenTextWidth = evenText?.paint?.measureText(evenTipText)?.toInt() ?: defaultTextWidth
            // Centres the even caption under the even bar; e.g. upOffset 275, even width 150,
            // caption 60 gives 275 + 75 - 30 = 320.
            var marginLeft = upOffset + evenOffsetWidth / 2 - evenTextWidth / 2
            // If the caption would start at or before the up caption's right edge, it is moved
            // 10dp past it.
            if (marginLeft <= upTextWidth) {
                // 重叠
                marginLeft = upTextWidth + ViewUtils.dp(this.context, 10f)
            } else {
                // On the right, the caption is kept 10dp short of where it would meet the down
                // caption.
                val maxMarginLeft = viewWidth - evenTextWidth - downTextWidth
                if (maxMarginLeft < marginLeft) {
                    marginLeft = maxMarginLeft - ViewUtils.dp(this.context, 10f)
                }
            }
            evenText?.setPadding(marginLeft, 0, 0, 0)
        }
    }

    private val realWidth: Int
        private get() {
            val widthContainer = widthContainer
            // Before this view is measured, the width container's measured width is used; that may
            // be 0, which makes updateLayout stop early. Screen width minus padding applies only
            // when the container is absent.
            return if (measuredWidth > 0) measuredWidth - this.paddingStart - this.paddingEnd else widthContainer?.measuredWidth
                ?: (this.context.resources.displayMetrics.widthPixels - this.paddingStart - this.paddingEnd)
        }

    /**
     * Requires LinearLayout.LayoutParams on the view, otherwise the cast throws; returns the width
     * it set, or the input when the view is null.
     */
    private fun setFixedWidth(view: View?, fixedViewWidth: Int): Int {
        var fixedViewWidth = fixedViewWidth
        if (view != null) {
            val lp = view.layoutParams as LinearLayout.LayoutParams
            lp.weight = 0f
            lp.width = fixedViewWidth
            view.layoutParams = lp
            fixedViewWidth = lp.width
        }
        return fixedViewWidth
    }

    fun updateValues(up: Int, down: Int, even: Int) {
        // Posted so the calculation runs after any pending layout pass and can use measured
        // widths.
        post { updateLayout(up, down, even) }
    }

    fun setBarGeometry(xWidth: Float, xSpace: Float) {
        barView?.setXSpace(xSpace)
        barView?.setXWidth(xWidth)
    }

    /**
     * Applies from the next updateValues call; the current bars are not redrawn.
     */
    fun setMinimumEvenWidth(minimumEvenWidth: Int) {
        this.minimumEvenWidth = minimumEvenWidth
    }

    /**
     * Passing null restores the default formatted captions.
     */
    fun setOnGetValueCallback(callback: TipTextProvider?) {
        this.callback = callback
    }

    interface TipTextProvider {
        fun upTip(value: Int): String
        fun downTip(value: Int): String
        fun evenTip(value: Int): String
    }
}
