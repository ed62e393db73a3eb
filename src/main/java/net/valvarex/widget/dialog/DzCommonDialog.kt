/*
 * Builds an Android Dialog from one inflated layout that holds a title, then either a string list,
 * a scrolling message or a caller-supplied view, plus a two-button footer and an optional close
 * icon. The Builder setters only record values. create() inflates the layout, applies
 * DialogSetting styling, chooses list mode or content mode, wires the click handlers and returns
 * the created, width-adjusted dialog. Clicks go first to buttonListener, whose boolean result
 * decides whether to dismiss, and otherwise to clickListener. Config overrides run both before and
 * after the mode branch, so the later pass overrides what the branch set.
 */
package net.valvarex.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.valvarex.widget.LayoutIds
import net.valvarex.widget.PopupDialogs
import net.valvarex.widget.StyleIds
import net.valvarex.widget.ViewIds
import net.valvarex.widget.recyclerview.ItemAdapter

import unnamed.DialogSetting
import unnamed.ViewUtils
import unnamed.setTypeface

/**
 * 通用弹窗：标题/内容/列表/两按钮（可选关闭按钮），样式可由配置覆盖。
 */
class DzCommonDialog {
    /**
     * Holds the options for one dialog. Each create() call inflates a fresh layout, but customView
     * is a single instance, so a second create() detaches it from the first dialog and moves it
     * into the new one.
     */
    class Builder(private val context: Context) {
        /**
         * setConfig ignores null, so config is never null and every config read in create() is
         * unguarded.
         */
        private var config: DialogSetting = PopupDialogs.defaultConfig
        private var title: String? = null
        private var message: String? = null
        private var cancelText: String? = null
        private var confirmText: String? = null
        private var clickListener: DialogInterface.OnClickListener? = null
        private var buttonListener: OnDialogClickListener? = null
        private var dismissListener: DialogInterface.OnDismissListener? = null
        private var cancelable = true
        private var dismissOnConfirm = true
        private var closeButtonEnabled = false
        private var customView: View? = null
        /**
         * A value of 1 selects the separate-button styling in create(). Any other value leaves the
         * button backgrounds from the layout and config.
         */
        private var buttonStyle: Int = 0
        /**
         * 0f means unset. List rows then fall back to 16sp, and the content text keeps its layout
         * size unless config.contentTextSizeSp overrides it.
         */
        private var contentTextSize: Float = 0f
        /**
         * 0 means no icon. A non-zero value is always resolved as an attribute through
         * getDrawableByAttr, whatever config.isAttrId says.
         */
        private var cancelIconResId: Int = 0
        /**
         * create() checks only TOP, BOTTOM and END. Any other value, including the default LEFT,
         * puts the drawable on the left of the cancel text.
         */
        private var cancelIconGravity: Int = Gravity.LEFT
        /** 非列表模式下分隔线 divider1 是否显示（不显示时仍占位）。 */
        private var dividerVisible: Boolean = true
        // 内容文字色：默认由 config 中的配置解析
        private var contentTextColor: Int = resolveThemeColor(config.contentTextColorResId)
        // bottomContainer 整体显隐
        private var footerVisible: Boolean = true
        private var titleGravity: Int = Gravity.CENTER
        private var contentGravity: Int = Gravity.START
        // 文字色/背景：MAX_VALUE=未设置
        private var cancelTextColor: Int = Int.MAX_VALUE
        private var confirmTextColor: Int = Int.MAX_VALUE
        private var cancelBackground: Int = Int.MAX_VALUE
        private var confirmBackground: Int = Int.MAX_VALUE
        private val items: MutableList<String> = mutableListOf()
        /**
         * resolve() is called only in content mode without a custom view, after the scroll view is
         * shown and before the message text is set.
         */
        private var customCallback: DialogStub? = null

        fun setTitle(title: String?) = apply { this.title = title }
        fun setCancelText(text: String?) = apply { this.cancelText = text }
        fun setConfirmText(text: String?) = apply { this.confirmText = text }
        fun setDismissListener(dismissListener: DialogInterface.OnDismissListener?) = apply { this.dismissListener = dismissListener }
        fun setDismissOnConfirm(dismiss: Boolean) = apply { this.dismissOnConfirm = dismiss }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCloseButtonEnabled(enabled: Boolean) = apply { this.closeButtonEnabled = enabled }
        fun setCustomView(view: View?) = apply { this.customView = view }
        fun setButtonListener(listener: OnDialogClickListener?) = apply { this.buttonListener = listener }
        /**
         * contentTextColor was already resolved from the default config when the Builder was
         * built. create() re-resolves it only if the new config's contentTextColorResId is
         * non-zero.
         */
        fun setConfig(config: DialogSetting?) = apply { if (config != null) this.config = config }

        /**
         * 解析颜色：config 为色值时直接返回，否则按 attr 或颜色资源 id 取色。
         */
        private fun resolveThemeColor(colorOrAttr: Int): Int = when {
            // isColorInValue is tested first, so it wins over isAttrId and the int is returned
            // unchanged as an ARGB color.
            config.isColorInValue -> colorOrAttr
            config.isAttrId -> ViewUtils.getColorByAttr(context, colorOrAttr)
            else -> ViewUtils.getColor(context, colorOrAttr)
        }

        /**
         * 解析资源 id：支持 attr 动态取 drawable。
         */
        private fun resolveDrawable(resOrAttr: Int): Drawable = when {
            // The color-value flag is not consulted here, so a config that marks values as raw
            // colors still resolves drawables as resource ids.
            config.isAttrId -> ViewUtils.getDrawableByAttr(context, resOrAttr)
            else -> ViewUtils.getDrawable(context, resOrAttr)
        }

        /**
         * Steps run in a fixed order. First come config styling, title and dialog creation. Then
         * the list or content branch sets visibility and listeners. A final config pass for button
         * backgrounds, dividers and sizes runs last, so it overrides the branch. For example,
         * config.isHorizontalDividerShow = true re-shows divider1 even in list mode.
         */
        fun create(): Dialog {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(LayoutIds.dzDialogCommon, null)

            // Every lookup uses !!, so a layout missing any of these ids fails with a
            // NullPointerException before any styling is applied.
            val dialogLayout = view.findViewById<View>(ViewIds.dialogBackgroundId)!!
            val titleView = view.findViewById<TextView>(ViewIds.dialogTitleId)!!
            val contentView = view.findViewById<TextView>(ViewIds.dialogContentTextId)!!
            // rightButton is bound to the cancel text view and leftButton to the confirm text
            // view. Later code and the click helpers use them in those roles.
            val rightButton = view.findViewById<TextView>(ViewIds.cancelTextId)!!
            val leftButton = view.findViewById<TextView>(ViewIds.confirmTextId)!!
            val closeIcon = view.findViewById<ImageView>(ViewIds.closeIconId)!!
            val cancelContainer = view.findViewById<View>(ViewIds.cancelContainerId)!!
            val confirmContainer = view.findViewById<View>(ViewIds.confirmContainerId)!!
            val divider1 = view.findViewById<View>(ViewIds.divider1Id)!!
            val divider2 = view.findViewById<View>(ViewIds.divider2Id)!!
            val contentScrollView = view.findViewById<ScrollView>(ViewIds.contentScrollId)!!
            val itemListView = view.findViewById<RecyclerView>(ViewIds.itemRecyclerId)!!
            val buttonLayout = view.findViewById<View>(ViewIds.footerId)!!
            val customViewContainer = view.findViewById<FrameLayout>(ViewIds.customViewContainerId)!!
            val bottomContainer = view.findViewById<View>(ViewIds.bottomContainerId)!!

            // For each config resource field, 0 means no override and the layout's own value
            // stays.
            if (config.backgroundResId != 0) dialogLayout.setBackgroundResource(config.backgroundResId)
            if (config.titleColorResId != 0) titleView.setTextColor(resolveThemeColor(config.titleColorResId))
            if (config.contentTextColorResId != 0) contentTextColor = resolveThemeColor(config.contentTextColorResId)
            if (config.cancelTextColorResId != 0) rightButton.setTextColor(resolveThemeColor(config.cancelTextColorResId))
            if (config.confirmTextColorResId != 0) leftButton.setTextColor(resolveThemeColor(config.confirmTextColorResId))
            // 分隔线：DividerColor 兼顾 H/V；DividerColorV 单独覆盖垂直线
            if (config.dividerColorResId != 0) {
                // Both dividers get the shared color first, so the vertical-only color on the next
                // line can replace it for divider2.
                divider1.setBackgroundColor(resolveThemeColor(config.dividerColorResId))
                divider2.setBackgroundColor(resolveThemeColor(config.dividerColorResId))
            }
            if (config.dividerVColorResId != 0) divider2.setBackgroundColor(resolveThemeColor(config.dividerVColorResId))
            // 图标替换
            if (config.closeIconResId != 0) closeIcon.setImageDrawable(resolveDrawable(config.closeIconResId))
            // Runs after the icon image is replaced, so bindView sees, and may change, the
            // configured drawable.
            config.closeIconSetting?.bindView(closeIcon)
            val right = config.isCloseOnLeft
            if (right != null) {
                val lp = closeIcon.layoutParams
                // When isCloseOnLeft is true and the icon sits in a ConstraintLayout, it is
                // anchored to the background's start and top, and endToEnd is cleared with -1
                // (unset). False, null or other layout params leave the position as inflated.
                if (right) {
                    val p = lp as? ConstraintLayout.LayoutParams
                    if (p != null) {
                        p.startToStart = ViewIds.dialogBackgroundId
                        p.endToEnd = -1
                        p.topToTop = ViewIds.dialogBackgroundId
                    }
                }
            }
            // 字号应用
            config.titleTextSizeSp?.let { titleView.textSize = it.toFloat() }
            // TypeFace 应用
            config.titleTypeFace?.let { titleView.setTypeface(it)}
            config.contentTypeFace?.let { contentView.setTypeface(it) }
            // The confirm typeface is applied to both footer buttons.
            config.confirmTypeFace?.let { leftButton.setTypeface(it) ; rightButton.setTypeface(it) }
            config.confirmTypeFace?.let { rightButton.setTypeface(it) }

            // TextUtils.isEmpty treats null and "" alike, so either one hides the title with GONE
            // and frees its space.
            if (!TextUtils.isEmpty(title)) {
                titleView.text = title
                titleView.setVisibility(View.VISIBLE)
            } else {
                titleView.setVisibility(View.GONE)
            }
            // The builder gravity is applied first, then config.titleGravity replaces it when
            // present.
            titleView.gravity = titleGravity
            if (config.titleGravity != null) titleView.gravity = config.titleGravity!!.toInt()
            // titlePaddingStart is written to both the left and right padding, keeping the title
            // horizontally symmetric.
            if (config.titlePaddingStart != null) { val p = config.titlePaddingStart!!.toInt(); titleView.setPadding(p, titleView.paddingTop, p, titleView.paddingBottom) }
            if (config.titlePaddingTop != null) { val p = config.titlePaddingTop!!.toInt(); titleView.setPadding(titleView.paddingStart, p, titleView.paddingEnd, titleView.paddingBottom) }
            val dialog = Dialog(context, StyleIds.dialogStyle)
            dialog.setContentView(view)
            dialog.setOnDismissListener(dismissListener)
            dialog.setCancelable(cancelable)
            // The dialog is created and its content set before PopupDialogs.applyWindowWidth
            // adjusts the window, and before any mode-specific view changes.
            dialog.create()
            PopupDialogs.applyWindowWidth(context, dialog.window, config.dialogMarginDp)
            // A non-empty items list selects list mode: rows replace the message, and the button
            // footer is hidden.
            if (items.isNotEmpty()) {
                itemListView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                // For each bound row, the binder builds a new TextView sized to
                // config.itemHeightDp, padded 20dp on the left and 10dp on the right, and adds it
                // to itemView only if itemView is a ViewGroup.
                itemListView.adapter = ItemAdapter(context, 0, items) { itemView, data, position ->
                    val textView = TextView(context).apply {
                        textSize = if (contentTextSize != 0f) contentTextSize else 16f
                        setTextColor(resolveThemeColor(config.itemTextColorResId))
                        val dp10 = ViewUtils.dp2px(context, 10f)
                        gravity = Gravity.CENTER_VERTICAL
                        setPadding(dp10 * 2, 0, dp10, 0)
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(context, config.itemHeightDp.toFloat()))
                        text = data
                    }
                    // The row's adapter position is passed on as the "which" value to
                    // clickListener.
                    textView.setOnClickListener { onItemClick(dialog, position, it) }
                    config.contentTypeFace?.let { textView.setTypeface(it) }
                    if (itemView is ViewGroup) itemView.addView(textView)
                }
                // Caps the list height so that only itemMaxShowSize rows show without scrolling.
                // For example, with a max of 5 rows at 50dp each, 7 items give a 250dp list, while
                // 5 or fewer keep their natural height.
                if (items.size > config.itemMaxShowSize) {
                    ViewUtils.setHeight(itemListView, ViewUtils.dp2px(context, (config.itemMaxShowSize * config.itemHeightDp).toFloat()))
                }
                // 列表模式：隐藏内容、按钮栏、分隔线与自定义视图
                contentScrollView.visibility = View.GONE
                buttonLayout.visibility = View.GONE
                divider1.visibility = View.GONE
                customViewContainer.visibility = View.GONE
            } else {
                // Content mode: the message or custom view is shown above the button footer.
                itemListView.visibility = View.GONE
                buttonLayout.visibility = View.VISIBLE
                // INVISIBLE hides the divider but keeps its space, so the footer does not shift.
                divider1.visibility = if (dividerVisible) View.VISIBLE else View.INVISIBLE

                if (customView != null) {
                    // 自定义 View 存在，隐藏内容，展示自定义 View 容器
                    contentScrollView.visibility = View.GONE
                    customViewContainer.visibility = View.VISIBLE
                    (customView!!.parent as? ViewGroup)?.removeView(customView)
                    customViewContainer.addView(customView)
                    // Without margin, bottomContainer is pinned to the parent's bottom and loses
                    // its top and bottom padding, and the custom view container loses all padding.
                    // Otherwise only the bottom padding is removed.
                    if (config.isCustomViewWithoutMargin) {
                        // 去边距：bottomContainer 约束到父布局并去掉上下内边距
                        val bc = bottomContainer.layoutParams
                        (bc as ConstraintLayout.LayoutParams).bottomToBottom = ConstraintSet.PARENT_ID
                        bottomContainer.setPadding(bottomContainer.paddingStart, 0, bottomContainer.paddingRight, 0)
                        customViewContainer.setPadding(0, 0, 0, 0)
                    } else {
                        // 去掉底部内边距
                        bottomContainer.setPadding(bottomContainer.paddingStart, bottomContainer.paddingTop, bottomContainer.paddingRight, 0)
                    }
                } else {
                    // contentPaddingSide is applied to both the left and right padding of the
                    // scroll view.
                    config.contentPaddingSide?.let { pad -> val px = pad.toInt(); contentScrollView.setPadding(px, contentScrollView.paddingTop, px, contentScrollView.paddingBottom) }
                    contentScrollView.visibility = View.VISIBLE
                    customViewContainer.visibility = View.GONE
                    customCallback?.resolve()
                    // 内容超过最大高度时限制 ScrollView 高度
                    contentScrollView.post {
                        val contentHeight = contentView.measuredHeight.toFloat()
                        val maxPx = ViewUtils.dp2px(context, (config.itemMaxShowSize * config.itemHeightDp).toFloat())
                        if (contentHeight >= maxPx) ViewUtils.setHeight(contentScrollView, maxPx.toInt())
                    }
                    // A null message leaves the layout's text untouched.
                    var parseContent = message
                    if (parseContent != null) {
                        val spanned: CharSequence?
                        if (parseContent!!.contains("<")) {
                            if (parseContent!!.contains("</")) {
                                spanned = ViewUtils.fromHtml(parseContent!!)
                            } else {
                                spanned = parseContent
                            }
                        } else {
                            spanned = parseContent
                        }
                        contentView.setText(spanned)
                    }
                    contentView.setGravity(contentGravity)
                    // The builder size is applied first, then config.contentTextSizeSp replaces it
                    // when set.
                    if (contentTextSize != 0f) contentView.textSize = contentTextSize
                    config.contentTextSizeSp?.let { contentView.textSize = it.toFloat() }
                    contentView.setTextColor(contentTextColor)
                    // footerVisible is applied only on this path. With a custom view,
                    // bottomContainer keeps its layout visibility.
                    bottomContainer.visibility = if (footerVisible) View.VISIBLE else View.GONE
                }

                // An empty or null text keeps whatever label the layout defines for that button.
                if (!TextUtils.isEmpty(cancelText)) rightButton.text = cancelText
                if (!TextUtils.isEmpty(confirmText)) leftButton.text = confirmText

                // dismissOnConfirm also decides whether the cancel button and the vertical divider
                // are shown at all.
                if (dismissOnConfirm) {
                    cancelContainer.visibility = View.VISIBLE
                    divider2.visibility = View.VISIBLE
                } else {
                    cancelContainer.visibility = View.GONE
                    divider2.visibility = View.GONE
                    // 没有取消按钮时，确定按钮移除右侧间距
                    val lp = leftButton.layoutParams
                    // With cancel hidden, the confirm button's right margin is cleared, but only
                    // when it sits in a FrameLayout.
                    val p = lp as? FrameLayout.LayoutParams
                    if (p != null) { p.rightMargin = 0; leftButton.layoutParams = p }
                }

                // This block runs only in content mode. In list mode neither button nor the close
                // icon gets a click listener, and the close icon keeps its layout visibility.
                run {
                    // In separate-button styling the button views turn transparent so that the
                    // container backgrounds show. A custom confirm background also forces white
                    // confirm text.
                    if (buttonStyle == 1) {
                        // 独立按钮模式：按钮背景透明，容器使用各自背景；不显示竖向分隔线
                        if (cancelBackground != -1) { rightButton.setBackgroundColor(ViewUtils.getColor(context, android.R.color.transparent)); cancelContainer.setBackgroundResource(cancelBackground) }
                        if (confirmBackground != -1) { leftButton.setBackgroundColor(ViewUtils.getColor(context, android.R.color.transparent)); confirmContainer.setBackgroundResource(confirmBackground); leftButton.setTextColor(Color.WHITE) }
                        if (cancelBackground != -1 && confirmBackground != -1) divider1.visibility = View.INVISIBLE
                        divider2.visibility = View.GONE
                    }
                    // Integer.MAX_VALUE means no builder color was set, so the configured or
                    // layout color stays.
                    if (cancelTextColor != Integer.MAX_VALUE) rightButton.setTextColor(cancelTextColor)
                    if (cancelIconResId != 0) {
                        // The cancel button switches to wrap_content width so that the text and
                        // its compound drawable size together.
                        ViewUtils.setWidth(rightButton, ViewGroup.LayoutParams.WRAP_CONTENT)
                        val drawable = ViewUtils.getDrawableByAttr(context, cancelIconResId)
                        when (cancelIconGravity) {
                            Gravity.TOP -> rightButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
                            Gravity.BOTTOM -> rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
                            Gravity.END -> rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                            else -> rightButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                        }
                    }
                    // Each create() installs listeners that capture the new dialog instance.
                    rightButton.setOnClickListener { v ->
                        onCancelClick(dialog, v)
                    }
                    if (confirmTextColor != Integer.MAX_VALUE) leftButton.setTextColor(confirmTextColor)
                    leftButton.setOnClickListener { v -> onConfirmClick(dialog, v) }

                    // The close icon is hidden unless closeButtonEnabled, and only then gets a
                    // click listener.
                    closeIcon.visibility = View.GONE
                    if (closeButtonEnabled) {
                        closeIcon.visibility = View.VISIBLE
                        closeIcon.setOnClickListener { v -> onCloseClick(dialog, v) }
                    }
                }
            }

            // 按钮背景 + 分隔线 + 高度/间距/字号覆盖
            if (config.cancelResourceId != null) rightButton.setBackgroundResource(config.cancelResourceId!!.toInt())
            if (config.confirmResourceId != null) leftButton.setBackgroundResource(config.confirmResourceId!!.toInt())
            // When both buttons have their own background, both dividers are hidden. The explicit
            // divider flags that follow can still re-show either one.
            if (config.cancelResourceId != null && config.confirmResourceId != null) {
                // 两个按钮都有背景时隐藏分隔线
                divider1.visibility = View.GONE; divider2.visibility = View.GONE
            }
            if (config.isHorizontalDividerShow != null) divider1.visibility = if (config.isHorizontalDividerShow!!) View.VISIBLE else View.GONE
            if (config.isVerticalDividerShow != null) divider2.visibility = if (config.isVerticalDividerShow!!) View.VISIBLE else View.GONE
            // The value is written directly into the layout params height, in pixels, for both
            // buttons. It takes effect at the next layout pass.
            if (config.buttonHeight != null) {
                val h = config.buttonHeight!!.toInt()
                rightButton.layoutParams.height = h; leftButton.layoutParams.height = h
            }
            if (config.buttonPaddingSide != null) { val p = config.buttonPaddingSide!!.toInt(); buttonLayout.setPadding(p, buttonLayout.paddingTop, p, buttonLayout.paddingBottom) }
            if (config.buttonPaddingBetween != null) {
                val p = config.buttonPaddingBetween!!.toInt()
                // The gap is split evenly between the two containers. For example, 20 gives 10 on
                // the cancel side's end and 10 on the confirm side's start.
                cancelContainer.setPadding(cancelContainer.paddingStart, cancelContainer.paddingTop, p / 2, cancelContainer.paddingBottom)
                confirmContainer.setPadding(p / 2, confirmContainer.paddingTop, confirmContainer.paddingEnd, confirmContainer.paddingBottom)
            }
            if (config.buttonPaddingBottom != null) {
                // setMargins replaces all four margins, so any earlier left, top or right margin
                // on the buttons is reset to 0.
                val pb = config.buttonPaddingBottom!!.toInt()
                (rightButton.layoutParams as? FrameLayout.LayoutParams)?.setMargins(0, 0, 0, pb)
                (leftButton.layoutParams as? FrameLayout.LayoutParams)?.setMargins(0, 0, 0, pb)
            }
            // The same size is applied to both buttons after every earlier size setting.
            if (config.buttonTextSizeSp != null) { val s = config.buttonTextSizeSp!!.toFloat(); rightButton.textSize = s; leftButton.textSize = s }

            // The decor view is made transparent so that only the inflated layout's own background
            // is visible.
            dialog.window?.decorView?.setBackgroundColor(context.resources.getColor(android.R.color.transparent))
            return dialog
        }

        /**
         * When buttonListener is set, it alone decides: true dismisses, false keeps the dialog
         * open, and clickListener and dismissOnConfirm are skipped. Otherwise clickListener runs
         * and dismissal follows dismissOnConfirm.
         */
        private fun onConfirmClick(dialog: Dialog, view: View) {
            if (buttonListener != null) {
                if (buttonListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)) dialog.dismiss()
                return
            }
            if (clickListener != null) clickListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            if (dismissOnConfirm) {
                dialog.dismiss()
            }
        }

        /**
         * Acts only when closeButtonEnabled. buttonListener's result controls dismissal. On the
         * clickListener path the dialog always dismisses. With no listener set, clicking does
         * nothing.
         */
        private fun onCloseClick(dialog: Dialog, view: View) {
            if (buttonListener != null && closeButtonEnabled) {
                if (buttonListener!!.onClick(dialog, DialogInterface.BUTTON_NEUTRAL)) dialog.dismiss()
                return
            }
            if (clickListener != null && closeButtonEnabled) {
                clickListener!!.onClick(dialog, DialogInterface.BUTTON_NEUTRAL)
                dialog.dismiss()
            }
        }

        /**
         * buttonListener's result controls dismissal when it is set. Otherwise the dialog always
         * dismisses, whether or not clickListener is set.
         */
        private fun onCancelClick(dialog: Dialog, view: View) {
            if (buttonListener != null) {
                if (buttonListener!!.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)) dialog.dismiss()
                return
            }
            if (clickListener != null) clickListener!!.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            dialog.dismiss()
        }

        /** 列表项点击：回调所点位置并关闭弹窗。*/
        private fun onItemClick(alertDialog: Dialog, position: Int, view: View) {
            // The row position reaches clickListener as "which", so row 0 arrives as 0. The dialog
            // is then always dismissed.
            clickListener?.onClick(alertDialog,position)
            alertDialog.dismiss()
        }

    }
}
