/*
 * Keeps an activity's content view sized to the part of the window the soft keyboard leaves
 * visible. attach builds an instance that takes the first child of android.R.id.content and
 * listens for global layout, so attach must run after setContentView. The instance is kept only by
 * that listener.
 */
package com.cyvivio.app.main.web

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.cyvivio.R
import unnamed.ErrorCodeMapper

/**
 * 软键盘弹出或收起时，重新调整内容视图的高度
 *
 * activity.setContentView(view)
 * SoftKeyboardResizer.attach(activity)
 */
class SoftKeyboardResizer private constructor(private val activity: Activity) {

    /**
     * Holds the last visible height plus keyboardThreshold, so subtracting the threshold in
     * adjustLayout gives back the last height. Starting at 0 lets the first layout pass through.
     */
    private var previousVisibleHeight = 0
    private val contentView: View
    private val contentParams: FrameLayout.LayoutParams

    init {
        val android_content = activity.findViewById<View>(android.R.id.content) as FrameLayout
        contentView = android_content.getChildAt(0)
        // keyboardThreshold lives in the companion object, so each attach overwrites it for every
        // instance. It is never below ErrorCodeMapper.minKeyboardOffset.
        keyboardThreshold = maxOf(activity.resources.getDimension(R.dimen.m_200dp).toInt(), ErrorCodeMapper.minKeyboardOffset)
        contentView.viewTreeObserver.addOnGlobalLayoutListener { onGlobalLayout() }
        contentParams = contentView.layoutParams as FrameLayout.LayoutParams
    }

    private fun onGlobalLayout() {
        adjustLayout()
    }

    private fun getVisibleFrameHeight(): Int {
        // 获取应用可显示高度
        val frame = Rect()
        contentView.getWindowVisibleDisplayFrame(frame)
        // 返回用户实际可见高度
        return (frame.bottom - frame.top)
    }

    /**
     * Runs on every global layout pass. The visible-height check skips a pass whose height matches
     * the last one handled, so the layout pass triggered by requestLayout here does not adjust
     * again.
     */
    private fun adjustLayout() {
        // 获取应用可显示高度
        val visibleFrameHeight = getVisibleFrameHeight()
        // 布局变化会多次触发，可见高度与上次相同时不再调整
        if (visibleFrameHeight != previousVisibleHeight - keyboardThreshold) {
            // 获取界面最大的高度
            val rootHeight = contentView.rootView.height

            // Keyboard open, for example: root 2400 and visible 1300 leave 1100 hidden, which is
            // above 600, so a threshold of 500 gives a height of 1800. Keyboard closed: a real
            // height of 2400 minus an 80 status bar is 2320. With visible 2200, the gap of 120
            // equals a 120 navigation bar, so the height becomes rootHeight - 120.
            if (rootHeight - visibleFrameHeight > rootHeight / 4) {
                // 不可见部分超过界面高度的四分之一，说明键盘已弹起
                // 布局高度设为可见高度加上偏移量
                contentParams.height = visibleFrameHeight + keyboardThreshold
            } else {
                // 键盘收起状态
                // 获取去掉状态栏后的屏幕高度
                val screenHeight = getVisibleScreenHeight(activity)
                // 获取导航栏高度
                val navBarHeight = getNavigationBarHeight(activity)
                // screenHeight is already the real screen height minus the status bar.
                if ((screenHeight - visibleFrameHeight == navBarHeight)) {
                    // 应用可显示高度加上导航栏高度等于屏幕高度，布局高度去掉导航栏高度
                    contentParams.height = rootHeight - navBarHeight
                } else {
                    // 否则直接使用界面高度
                    contentParams.height = rootHeight
                }
            }
            //重新调整布局高度
            contentView.requestLayout()
            previousVisibleHeight = visibleFrameHeight + keyboardThreshold
        }
    }

    companion object {

        private var keyboardThreshold = 250

        @JvmStatic
        fun attach(activity: Activity) {
            SoftKeyboardResizer(activity)
        }


        //获取去掉状态栏后的屏幕高度
        fun getVisibleScreenHeight(context: Context): Int {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            // getRealMetrics gives the full display height including system bars. The status bar
            // is subtracted, or 0 when getIdentifier finds no such dimension and returns 0.
            windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            //屏幕原始高度
            val screenHeight = displayMetrics.heightPixels
            //屏幕原始高度可能包括状态栏
            val statusBarHeight = context.resources.getIdentifier("status_bar_height", "dimen", "android").let {
                if (it > 0) context.resources.getDimensionPixelSize(it)
                else 0
            }
            return screenHeight - statusBarHeight
        }

        //获取底部虚拟导航栏高度
        fun getNavigationBarHeight(context: Context): Int {
            //判断虚拟导航键是否显示
            val hasNavigationBar: Boolean = context.resources.getIdentifier("config_showNavigationBar", "bool", "android").let { it != 0 && context.resources.getBoolean(it) }
            //有虚拟导航键，获取虚拟导航键高度
            if (hasNavigationBar) {
                // Reached only when the platform flag config_showNavigationBar exists and is true.
                val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
                return context.resources.getDimensionPixelSize(resourceId)
            } else {
                return 0
            }
        }

    }

}
