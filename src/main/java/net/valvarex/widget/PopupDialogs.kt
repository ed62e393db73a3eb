/*
 * Builds the library's popups and dialogs from one shared singleton: an anchored list dropdown, an
 * image dialog that appears after a download, and bottom-aligned confirm or custom dialogs.
 * Process-wide settings (defaultConfig, logger, debugEnabled) are plain mutable fields read at
 * call time, so changing them affects later calls. showPopupList inflates a layout and asks
 * computeDropdownOffset whether the popup fits below the anchor. It then styles the popup from an
 * optional DialogSetting, binds items through ListPopupAdapter and dims the activity until
 * dismissal. createConfirmDialog adapts its callbacks and delegates to createCustomDialog, which
 * routes button clicks through ButtonClickHandler and sizes the window from the screen.
 */
package net.valvarex.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.valvarex.widget.dialog.DzCommonDialog
import net.valvarex.widget.recyclerview.RecyclerBaseAdapter
import net.valvarex.widget.recyclerview.SpacingItemDecoration
import unnamed.DialogSetting
import unnamed.ExceptionFilter
import unnamed.ImageLoader
import unnamed.ViewUtils

object PopupDialogs {
    /**
     * Fallback for the unselected text colour in showPopupList when no config is passed. It is
     * read each time a row is bound, so replacing it affects later binds.
     */
    var defaultConfig = DialogSetting()
    var logger: ExceptionFilter? = null
    var debugEnabled = false

    /**
     * Forwards to logger only when a logger is set and debugEnabled is true. Otherwise the message
     * and any exception are dropped.
     */
    fun log(tag: String, message: String, e: Exception? = null) {
        if (logger != null) {
            if (debugEnabled) {
                logger!!.accept(tag, message, e)
            }
        }
    }

    /**
     * Sets the window width to the screen width minus marginDp on each side; a null window is
     * ignored. Example: if dpToPx turns the doubled margin into 96 px on a 1080 px wide display,
     * the width becomes 984 px. Height and gravity are not touched.
     */
    fun applyWindowWidth(context: Context, window: Window?, marginDp: Int) {
        if (window != null) {
            val totalWidth = context.getResources().getDisplayMetrics().widthPixels
            val marginPx = ViewUtils.dpToPx(context, (marginDp * 2))
            val actualWidth = totalWidth - marginPx
            val layoutParams = window.getAttributes()
            layoutParams.width = actualWidth
            // The changed width only reaches the window through setAttributes.
            window.setAttributes(layoutParams)
        }
    }

    /**
     * 在 anchorView 下方显示弹窗列表菜单
     *
     * @param context           上下文
     * @param anchorView        下拉显示列表的触发view
     * @param backgroundColor   背景色
     * @param iconRes           选中项右侧图标，为null则无
     * @param itemLayoutRes     自定义每个item的布局，为0时使用默认布局
     * @param items             数据源
     * @param customBinder      自定义view绑定，当有这样的要求时使用
     * @param onItemSelected    项目选中监听
     * @param <T>               数据类型，如果是字符串类型，则直接显示
     */
    fun <T> showPopupList(
        context: Context,
        anchorView: View,
        currentItemIndex: Int = -1,
        dividerColor: Int? = null,
        backgroundColor: Int? = null,
        textColor: Int? = null,
        iconRes: Int? = null,
        config: DialogSetting? = null,
        itemLayoutRes: Int = 0,
        items: List<T>,
        labelOf: ((T) -> String)? = null,
        customBinder: ((PopupWindow, View, T, Int) -> Unit)? = null,
        onItemSelected: ((Int) -> Unit)? = null,
        onDismiss: (() -> Unit)? = null
    ) {
        // The anchorView's context must be an Activity, because computeDropdownOffset casts it
        // unconditionally. Its id must be an app resource id, because it serves as the
        // getTag/setTag key that remembers the last chosen position.
        val popupView: View = LayoutInflater.from(context).inflate(LayoutIds.popupLayout, null)

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the full width and the
        // card's constraints decide its horizontal placement.
        val popupWindow = PopupWindow(popupView, -1, -2)
        popupWindow.setBackgroundDrawable(BitmapDrawable())// 设置背景后点击外部可关闭
        // Focusable plus outside-touchable lets an outside tap or the back key close the popup,
        // which then runs the dismiss listener set below.
        popupWindow.setFocusable(true)
        popupWindow.setOutsideTouchable(true)

        // The layout must contain recyclerView, arrowView, bottomArrowView and cardView; the !!
        // turns a missing view into an immediate NullPointerException.
        val recyclerView = popupView.findViewById<RecyclerView>(ViewIds.recyclerView)!!

        recyclerView.setLayoutManager(
            LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        //recyclerView默认分隔项
        if (dividerColor != null) {
            // 1dp 高分隔线
            val dividerHeight = ViewUtils.dpToPx(context, 1f)
            recyclerView.addItemDecoration(SpacingItemDecoration(dividerColor, dividerHeight))
        }

        val arrowView = popupView.findViewById<View>(ViewIds.arrowView)!!
        val bottomArrowView = popupView.findViewById<View>(ViewIds.bottomArrowView)!!
        val cardView = popupView.findViewById<CardView>(ViewIds.cardView)!!
        // These colours are set before the config block, so a shadow background resource there
        // overrides the card and list colours.
        if (backgroundColor != null) {
            arrowView.setBackgroundColor(backgroundColor)
            cardView.setBackgroundColor(backgroundColor)
            recyclerView.setBackgroundColor(backgroundColor)
        }

        //下拉菜单的高度
        val dropdownHeightDp =
            if (config == null || config.dropdownHeightDp == -1) 80f else config.dropdownHeightDp.toFloat()
        // With no config or the -1 marker, the default height of 80 dp is used only to decide whether
        // to flip above the anchor; the card keeps its layout size.
        val dropdownHeight = ViewUtils.dpToPx(context, dropdownHeightDp)

        //获取当前view的位置，计算出是否在底部，以估算是否需要随着文本框往上动一下
        val bottomOffset = this.computeDropdownOffset(anchorView, dropdownHeight);

        // All styling below runs only when a config is passed. With null, arrow visibility, sizes
        // and alignment stay as the layout defines them, and defaultConfig is not consulted here.
        if (config != null) {
            // 根据位置决定使用哪个箭头视图
            val activeArrowView: View
            // A positive offset means the popup will be shown above the anchor, so the arrow on
            // its bottom edge, next to the anchor, is used instead of the top one.
            if (bottomOffset > 0) {
                arrowView.setVisibility(View.GONE)
                bottomArrowView.setVisibility(if (config.isArrowShow) View.VISIBLE else View.GONE)
                activeArrowView = bottomArrowView // 使用“底向上”的箭头
            } else {
                arrowView.setVisibility(if (config.isArrowShow) View.VISIBLE else View.GONE)
                bottomArrowView.setVisibility(View.GONE)
                activeArrowView = arrowView // 使用“顶向下”的箭头
            }
            // -1 marks each size field as unset. Only set fields change layout params, and only
            // the active arrow is resized.
            if (config.arrowWidthDp != -1) {
                activeArrowView.getLayoutParams().width = ViewUtils.dpToPx(
                    context,
                    config.arrowWidthDp
                )
            }
            if (config.arrowHeightDp != -1) {
                activeArrowView.getLayoutParams().height =
                    ViewUtils.dpToPx(context, config.arrowHeightDp)
            }
            //设置下拉框大小
            if (config.dropdownWidthDp != -1) {
                cardView.getLayoutParams().width =
                    ViewUtils.dpToPx(context, config.dropdownWidthDp)
            }
            // The same dropdownHeightDp that fed the flip test sets the card height, so the
            // estimate matches the real card height whenever it is set.
            if (config.dropdownHeightDp != -1) {
                cardView.getLayoutParams().height =
                    ViewUtils.dpToPx(context, config.dropdownHeightDp)
            }
            // The radius is passed as a raw float, not converted from dp like the other sizes.
            if (config.dropdownCardRadius != -1) {
                cardView.setRadius(config.dropdownCardRadius.toFloat())
            }
            // 0f means no elevation is configured; a set value goes on both the active arrow and
            // the card.
            if (config.dropdownCardElevation != 0f) {
                activeArrowView.setElevation(config.dropdownCardElevation)
                cardView.setCardElevation(config.dropdownCardElevation)
            }
            // Type 0 stretches the card between the root's edges and centres the arrow on the
            // card. Type 1 pins both to the start side with margins, and any other value pins them
            // to the end side. Types 1 and 2 leave the opposite-side constraints as the layout set
            // them.
            when (config.dropdownAlignType) {
                0 -> {
                    // 方案一：对齐窗口左右两边
                    val cardParams =
                        cardView.getLayoutParams() as ConstraintLayout.LayoutParams
                    cardParams.startToStart = ViewIds.rootLayout
                    cardParams.endToEnd = ViewIds.rootLayout
                    // Margins are zeroed so the stretched card runs exactly from edge to edge.
                    cardParams.marginEnd = 0
                    cardParams.marginStart = 0
                    val arrowParams =
                        activeArrowView.getLayoutParams() as ConstraintLayout.LayoutParams
                    arrowParams.startToStart = ViewIds.cardView
                    arrowParams.endToEnd = ViewIds.cardView
                    arrowParams.marginEnd = 0
                    arrowParams.marginStart = 0
                }

                1 -> {
                    // 方案二：对齐到窗口左边
                    val cardParams =
                        cardView.getLayoutParams() as ConstraintLayout.LayoutParams
                    cardParams.startToStart = ViewIds.rootLayout
                    cardParams.marginStart =
                        ViewUtils.dpToPx(context, config.dropdownMarginSideDp)
                    val arrowParams =
                        activeArrowView.getLayoutParams() as ConstraintLayout.LayoutParams
                    arrowParams.startToStart = ViewIds.cardView
                    arrowParams.marginStart = ViewUtils.dpToPx(
                        context,
                        config.arrowMarginSideDp
                    )
                }

                else -> {
                    // 方案三：对齐到窗口右边
                    val cardParams =
                        cardView.getLayoutParams() as ConstraintLayout.LayoutParams
                    cardParams.endToEnd = ViewIds.rootLayout
                    cardParams.marginEnd = ViewUtils.dpToPx(
                        context,
                        config.dropdownMarginSideDp
                    )
                    val arrowParams =
                        activeArrowView.getLayoutParams() as ConstraintLayout.LayoutParams
                    // 对齐到 cardView 的右边
                    arrowParams.endToEnd = ViewIds.cardView
                    arrowParams.marginEnd =
                        ViewUtils.dpToPx(context, config.arrowMarginSideDp)
                }
            }
            //下拉菜单内容区的padding
            val contentPadding = config.dropdownContentPadding
            // Sets horizontal padding only and zeroes top and bottom. A dropdownPaddingRect,
            // applied later, replaces this padding entirely.
            if (contentPadding != null) {
                val padding = contentPadding.toInt()
                recyclerView.setPadding(
                    padding,
                    0,
                    padding,
                    0
                )
            }
            // 根据位置决定使用哪个背景图资源 ID
            val finalBackgroundResId =
                if (bottomOffset > 0) config.dropdownShadowBackgroundOnTopResId else config.dropdownShadowBackgroundResId

            // A shadow image for the current side replaces the card's look. The arrow is hidden
            // and the card's elevation, radius and colour are cleared, overriding the earlier
            // backgroundColor and elevation. The image is then set on the list. The image is
            // chosen by the same bottomOffset test as the arrow.
            if (finalBackgroundResId != null) {
                activeArrowView.setVisibility(View.GONE) // 隐藏当前箭头
                cardView.setCardElevation(0f) // 关闭 CardView 的默认阴影
                cardView.setRadius(0f) // 关闭 CardView 的圆角边框（如果图片带圆角）
                cardView.setBackgroundColor(Color.TRANSPARENT)
                cardView.setCardBackgroundColor(Color.TRANSPARENT)

                // 将阴影背景图资源设置给 RecyclerView
                recyclerView.setBackgroundResource(finalBackgroundResId.toInt())
            }
            // Runs last in the block, so it wins over dropdownContentPadding.
            if (config.dropdownPaddingRect != null) {
                val rect = config.dropdownPaddingRect!!
                recyclerView.setPadding(rect.left, rect.top, rect.right, rect.bottom)
            }
        }
        // 选择下标，如果是-1，则使用anchorView的tag
        var selectedIndex = currentItemIndex
        // Resolution order: an explicit currentItemIndex, then the position stored on the anchor
        // by a previous selection, then 0, so the first item is highlighted by default. Any other
        // negative value is kept and matches no row.
        if (selectedIndex == -1) {
            selectedIndex = if (anchorView.getTag(anchorView.id) != null) {
                anchorView.getTag(anchorView.id) as Int
            } else {
                0
            }
        }
        // 0 selects the default item layout, which must contain itemTextView for the default
        // binder path.
        val finalItemLayoutRes = if (itemLayoutRes != 0) itemLayoutRes else LayoutIds.itemLayout
        // Runs for each bound row. A customBinder takes over completely and also receives the
        // popup window; otherwise the default path sets the text and the highlight.
        val binder: (View, Any?, Int) -> Unit =
            { itemView: View, item: Any?, position: Int ->
                @Suppress("UNCHECKED_CAST")
                if (customBinder != null) {
                    customBinder.invoke(popupWindow, itemView, item as T, position)
                } else {
                    var itemTextView: TextView = itemView.findViewById<TextView>(ViewIds.itemTextView)!!
                    var textValue: String? = null;
                    // Strings show as themselves; other items use labelOf, and without labelOf the
                    // text is set to null. Example: ["A","B"] needs no labelOf, while a list of
                    // data objects shows blank rows without one.
                    if (item !is String) {
                        if (labelOf==null) {
                            textValue = null;
                        } else {
                            textValue = labelOf.invoke(item as T);
                        }
                    } else {
                        textValue = item as String
                    }
                    itemTextView.setText(textValue)
                    // Both branches set the colour and icon because RecyclerView reuses row views;
                    // the else branch clears the icon so a reused row that was highlighted does
                    // not keep it.
                    if (selectedIndex == position) {
                        if (textColor != null) {
                            itemTextView.setTextColor(textColor)
                        }
                        if (iconRes != null) {
                            itemTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0)
                        }
                    } else {
                        // The unselected colour comes from config, or defaultConfig without one.
                        // isColorInValue means contentTextColorResId already holds a colour int.
                        // isAttrId means it is a theme attribute to resolve. Otherwise it is a
                        // colour resource.
                        val config = config ?: defaultConfig
                        val textColor = if (config.isColorInValue) config.contentTextColorResId else (
                                if (config.isAttrId) ViewUtils.getAttrColor(
                                    context,
                                    config.contentTextColorResId
                                ) else ViewUtils.getResColor(context, config.contentTextColorResId)
                                );
                        itemTextView.setTextColor(textColor)
                        itemTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }
            }
        // Stores the position on the anchor before notifying, so the next call with
        // currentItemIndex -1 highlights it. The popup is then dismissed, which triggers the
        // dismiss listener.
        val onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int,
                                                                    id: Long ->
            anchorView.setTag(anchorView.id, position)
            if (onItemSelected != null) {
                onItemSelected.invoke(position)
            }
            popupWindow.dismiss()
        }
        // The adapter works on its own mutable copy of items, so later changes to the caller's
        // list are not shown.
        val adapter: RecyclerBaseAdapter<*> = ListPopupAdapter(
            context, finalItemLayoutRes, items,
            binder
        )
        adapter.setOnItemClickListener(onItemClickListener)
        recyclerView.setAdapter(adapter)

        //关闭时
        popupWindow.setOnDismissListener(PopupWindow.OnDismissListener {
            // Runs on every dismissal, whether from a selection, an outside tap or the back key.
            // The caller's onDismiss runs first, then the window dim applied after showing is
            // undone.
            if (onDismiss != null) {
                onDismiss.invoke()
            }
            // 恢复背景透明度
            if (context is Activity) {
                val activity = context
                val lp: WindowManager.LayoutParams = activity.getWindow().getAttributes()
                lp.alpha = 1.0f // 完全不透明
                activity.getWindow().setAttributes(lp)
                activity.getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        })

        // The offset equals anchor height plus dropdown height, so the negative y moves the popup
        // from below the anchor to end at the anchor's top edge.
        if (bottomOffset > 0) {
            popupWindow.showAsDropDown(anchorView, 0, -bottomOffset)
        } else {
            popupWindow.showAsDropDown(anchorView)
        }

        // Dimming happens after show and only for Activity contexts. It sets the whole activity
        // window's alpha to 0.5 and adds FLAG_DIM_BEHIND, and the dismiss listener resets both.
        // isDropdownDimOpen false keeps alpha at 1 but still adds the flag.
        if (context is Activity) {
            val activity = context
            val lp: WindowManager.LayoutParams = activity.getWindow().getAttributes()
            lp.alpha = 0.5f // 0.0 完全透明, 1.0 完全不透明
            if (config != null && !config.isDropdownDimOpen) {
                lp.alpha = 1.0f // 如果配置不变暗，则保持完全不透明
            }
            activity.getWindow().setAttributes(lp)

            activity.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    /**
     * 计算下拉弹窗是否需要向上偏移以避免遮挡点击的文本框。
     *
     * 该方法通过比较锚点视图（点击的文本框）的底部位置和其可见显示区域的底部来判断是否会发生遮挡。
     * 如果发生遮挡，它会计算一个偏移量，以便将下拉弹窗向上移动。
     *
     * @param anchorView 触发下拉弹窗的文本框 View。
     * @param dropdownHeight 弹窗的预期高度（单位：像素）。
     * @return 返回计算出的向上偏移量（单位：像素）。如果不需要偏移，则返回 0。
     */
    private fun computeDropdownOffset(anchorView: View, dropdownHeight: Int): Int {
        // 用于存储锚点在屏幕中的 [x, y] 坐标
        val location = IntArray(2)
        // Screen coordinates are compared with the visible display frame, which excludes system
        // bars and an open soft keyboard, so a keyboard shrinking the frame can trigger the flip.
        anchorView.getLocationOnScreen(location)
        // 获取可见屏幕区域的矩形
        val visibleRect = Rect()
        val dsViewContext = anchorView.getContext()
        val activity = dsViewContext as Activity
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect)
        val viewBottom = location[1] + anchorView.getHeight()
        val viewVisibleBottom = visibleRect.bottom
        // The comparison is strict, so the popup stays below only if the free space exceeds
        // dropdownHeight. Example: visible bottom 2000 and anchor top 1680 with height 120 give
        // viewBottom 1800 and 200 px free. With dropdownHeight 240 the test fails, so the offset
        // is 120 + 240 = 360, enough to lift the popup above the anchor.
        val isTextShowAll = (viewVisibleBottom - viewBottom) > dropdownHeight
        val bottomOffset = if (isTextShowAll) 0 else anchorView.getHeight() + dropdownHeight
        // This goes through log, so it is only emitted when a logger is set and debugEnabled is
        // true.
        log(
            "click_dropdown",
            "viewBottom=" + viewBottom + ", viewVisibleBottom=" + viewVisibleBottom + ", offset=" + bottomOffset + ", isTextShowAll=" + isTextShowAll + "[contentHeight=" + dropdownHeight + "]"
        )
        return bottomOffset
    }

    //** 加载图片并显示图片对话框 **//
    fun showImageDialog(
        context: Context,
        img: String,
        onSelect: (String) -> Unit,
        onCancel: (() -> Unit)?
    ) {
        // The dialog appears only after a successful load with an Activity context. On failure or
        // with a non-Activity context, neither onSelect nor onCancel is ever invoked.
        ImageLoader.load(img, ImageDownloadHandler(context, onSelect, img, onCancel))
    }

    //** 创建确认对话框 **//
    fun createConfirmDialog(
        context: Context,
        customView: View,
        title: String = "",
        cancel: String = "",
        confirm: String = "",
        closeButtonEnabled: Boolean = true,
        cancelable: Boolean = false,
        dismissOnConfirm: Boolean = true,
        heightRatio: Float = 0.7f,
        config: DialogSetting? = null,
        onConfirm: () -> Boolean,
        onCancel: (() -> Unit)? = null,
        onNeutral: (() -> Unit)? = null
    ): Dialog =
        createCustomDialog(
            context,
            customView,
            title,
            cancel,
            confirm,
            closeButtonEnabled,
            cancelable,
            dismissOnConfirm,
            heightRatio,
            config,
            { onConfirm() },
            {
                // Adapts the callbacks for createCustomDialog: onConfirm ignores the dialog
                // handle, and the cancel wrapper always returns true, even without onCancel. No
                // onDismiss is forwarded.
                onCancel?.invoke()
                true
            },
            onNeutral
        )

    /**
     * Invokes onDismiss when present; with null nothing happens.
     */
    fun onDialogDismissed(onDismiss: (() -> Unit)?, di: DialogInterface?) {
        if (onDismiss != null) {
            onDismiss.invoke()
        }

    }

    /**
     * Builds, shows and returns a bottom-aligned DzCommonDialog, so the returned dialog is already
     * visible. Clicks go through ButtonClickHandler, so onConfirm returning false keeps the dialog
     * open. onCancel's boolean is what the negative click returns.
     */
    fun createCustomDialog(
        context: Context,
        customView: View,
        title: String = "",
        cancel: String = "",
        confirm: String = "",
        closeButtonEnabled: Boolean = true,
        cancelable: Boolean = false,
        dismissOnConfirm: Boolean = true,
        heightRatio: Float = 0.7f,
        config: DialogSetting? = null,
        onConfirm: (DialogInterface?) -> Boolean,
        onCancel: (() -> Boolean)? = null,
        onNeutral: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null
    ): Dialog {
        val builder = DzCommonDialog.Builder(context)
        builder.setTitle(title)
        builder.setCustomView(customView)
        builder.setCloseButtonEnabled(closeButtonEnabled)
        builder.setCancelable(cancelable)
        builder.setDismissOnConfirm(dismissOnConfirm)
        builder.setConfig(config)

        val clickHandler = ButtonClickHandler(onConfirm, onCancel, onNeutral)
        builder.setButtonListener(clickHandler)
        builder.setDismissListener { dialog ->
            onDialogDismissed(onDismiss, dialog)
        }
        // An empty string falls back to the default resource text, so a label is always supplied
        // for both buttons.
        if (!TextUtils.isEmpty(cancel)) {
            builder.setCancelText(cancel)
        } else {
            builder.setCancelText(context.getString(DialogStrings.defaultCancel))
        }
        if (!TextUtils.isEmpty(confirm)) {
            builder.setConfirmText(confirm)
        } else {
            builder.setConfirmText(context.getString(DialogStrings.defaultConfirm))
        }
        val commonDialog = builder.create()
        // The height is the screen rect height from ViewUtils times heightRatio, truncated toward
        // zero. Example: a 2400 px tall rect with 0.7 gives 1680 px.
        val dialogHeight = (ViewUtils.getScreenRect(context)
            .height() * heightRatio).toInt()
        log("dialog_height", "dialogHeight=$dialogHeight")
        // Width, height and gravity are written into the window attributes before show(), giving a
        // full-width, bottom-aligned dialog. The decor padding is zeroed so no inset remains
        // around the content.
        commonDialog.window?.attributes?.width =
            ViewUtils.getScreenRect(context).width()
        commonDialog.window?.attributes?.height = dialogHeight
        commonDialog.window?.attributes?.gravity = Gravity.BOTTOM
        commonDialog.window?.decorView?.setPadding(0, 0, 0, 0)
        commonDialog.show()
        // Views are looked up after show(), and any of them may be missing. Each step below is
        // null-safe and quietly skips missing views or params that are not ConstraintLayout
        // params.
        val dialogCardView = commonDialog.findViewById<CardView>(ViewIds.dialogCardView)
        val contentView = commonDialog.findViewById<View>(ViewIds.contentView)
        val footerView = commonDialog.findViewById<View>(ViewIds.footerView)
        val buttonBarView = commonDialog.findViewById<View>(ViewIds.buttonBarView)
        val containerView = commonDialog.findViewById<View>(ViewIds.containerView)
        // Rewires the vertical chain: the container's bottom goes to the content's top, the button
        // bar's top to the container's bottom, and the footer collapses to 0 height below the
        // button bar.
        var containerViewParams =
            if (containerView == null) null else containerView.getLayoutParams() as? ConstraintLayout.LayoutParams
        containerViewParams?.bottomToTop = ViewIds.contentView

        var buttonBarViewParams =
            if (buttonBarView == null) null else buttonBarView.getLayoutParams() as? ConstraintLayout.LayoutParams
        buttonBarViewParams?.topToBottom = ViewIds.containerView

        var footerViewParams =
            if (footerView == null) null else footerView.getLayoutParams() as? ConstraintLayout.LayoutParams
        footerViewParams?.height = 0
        footerViewParams?.topToBottom = ViewIds.buttonBarView

        // 设置内容区高度
        val yourViewToSetHeight: ViewGroup.LayoutParams? = contentView?.getLayoutParams()

        // The content area gets the full dialogHeight, the same value given to the window height.
        yourViewToSetHeight?.height = dialogHeight

        // Only the corner radius is applied here, and only with a config; the config object itself
        // was already handed to the builder.
        if (config != null) {
            //设置圆角
            if (config.backgroundCorner != null) {
                dialogCardView?.setRadius(config.backgroundCorner!!.toFloat())
            }
        }
        return commonDialog
    }
}
