package com.cyvivio.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import unnamed.ViewUtils

/**
 * 列表项装饰器 (ListItemDecorator)
 *
 * 为 LinearLayout 类型的条目动态插入图标并调整内边距。
 * 依赖条目中的 View ID (R.id.name, R.id.right_icon)。
 *
 * 【对外核心 API】
 * 1. setupCloseAction: 在指定的容器中，添加一个可点击的移除图标。
 * 2. addIndentedIcon: 在指定的容器前方动态插入一个带有特定内边距的图标。
 */
class ListItemDecorator {

    companion object {

        /* ==========================================================
           【私有基础能力：图标构建器】
           ========================================================== */

        /**
         * 创建一个可点击的移除图标。
         *
         * @param context 上下文环境
         * @param listener 点击事件监听器
         * @return 已经设置好图片和点击事件的 View
         */
        private fun createClickableIcon(context: Context, listener: View.OnClickListener): View {
            // 实例化图标控件
            val icon = ImageView(context).apply {
                // 图标资源由主题属性解析
                setImageResource(ViewUtils.resolveAttrDrawable(context, R.attr.remove_selected_icon))
                setOnClickListener(listener)
            }
            return icon
        }

        /**
         * A click on the column header reports its type to the listener, which opens the tip of
         * that column (or hands the click on).
         */
        fun bindTypeClick(context: Context?, type: Int, view: View?, showTipsDialog: (Int) -> Unit) {
            view?.setOnClickListener { showTipsDialog(type) }
        }

        /** Shows the explanation of a column: its title, an optional subtitle line and the text. */
        fun showTipDialog(context: Context, title: String, subtitle: String, message: String) {
            val text = if (subtitle.isEmpty()) message else subtitle + "\n" + message
            AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.text_button_ok, null)
                .show()
        }

        /**
         * 创建一个带有统一内边距的图标 View。
         *
         * @param context 上下文环境
         * @param padding 所有方向的内边距 (像素值)
         * @return 配置完毕的图标 View
         */
        fun createPaddedIcon(context: Context, padding: Int): View {
            val icon = ImageView(context).apply {
                setImageResource(ViewUtils.resolveAttrDrawable(context, R.attr.close_icon))
                // The same pixel padding goes on all four sides, so the icon grows by 2 × padding
                // in each direction.
                setPadding(padding, padding, padding, padding)
            }
            return icon
        }

        /* ==========================================================
           【对外核心能力：视图树注入】
           ========================================================== */

        /**
         * 在目标条目的头部注入“移除”操作。
         * * 逻辑：要求容器为 LinearLayout，为名称(name)设置点击事件与内边距，隐藏右侧图标(right_icon)，
         * 有监听器时把移除图标插入第 0 个位置，最后为容器设置点击事件。
         *
         * @param container 目标容器 View
         * @param listener 点击回调
         */
        fun setupCloseAction(container: View, listener: View.OnClickListener?) {
            // Containers that are not a LinearLayout are left untouched, with no listener and no
            // icon added.
            if ( container !is LinearLayout) return

            val context = container.context

            // 为名称区域设置点击事件与内边距
            container.findViewById<View>(R.id.name)?.apply {
                setOnClickListener(listener)
                // Left 2dp and right 5dp are converted to pixels for the screen density.
                setPadding(ViewUtils.dpToPx(context, 2f), 0, ViewUtils.dpToPx(context, 5f), 0)
            }

            // 隐藏右侧图标
            container.findViewById<View>(R.id.right_icon)?.visibility = View.GONE

            // 有监听器时插入移除图标
            listener?.let {
                val closeIcon = createClickableIcon(context, it)
                // Index 0 places the icon before every existing child, so it shows ahead of the
                // name. Each call inserts another icon.
                container.addView(closeIcon, 0)
                // The layout params exist only after addView gives the icon defaults, so this step
                // must follow the insert.
                closeIcon.layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // The whole row triggers the same listener as the name and the icon.
            container.setOnClickListener(listener)
        }

        /**
         * 在目标头部注入一个带内边距的图标。
         *
         * @param container 目标容器 View
         * @param iconMargin 图标的内边距
         * @param listener 点击图标的回调
         */
        fun addIndentedIcon(container: View, iconMargin: Int, listener: View.OnClickListener) {
            // A safe cast returns early for any non-LinearLayout container, so nothing is changed.
            val linearLayout = container as? LinearLayout ?: return
            val context = linearLayout.context

            // 步骤1：调整名称区域的内边距与右侧图标的宽度
            linearLayout.findViewById<View>(R.id.name)?.apply {
                setPadding(ViewUtils.dpToPx(context, 2f), 0, ViewUtils.dpToPx(context, 5f), 0)
            }

            // Unlike setupCloseAction, the right icon stays visible and is narrowed to 12dp.
            linearLayout.findViewById<View>(R.id.right_icon)?.layoutParams?.width = ViewUtils.dpToPx(context, 12f)

            // 步骤2：构建带内边距的图标
            val iconView = createPaddedIcon(context, iconMargin)
            // Only the inserted icon is clickable here; the name and the container keep their own
            // listeners.
            iconView.setOnClickListener(listener)

            // 步骤3：插入至最左侧 (第 0 个位置)
            linearLayout.addView(iconView, 0)
            // This must come after addView, because the params are null until the icon has a
            // parent.
            iconView.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }
}
