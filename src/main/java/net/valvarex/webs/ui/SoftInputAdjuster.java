/*
 * Keeps an Activity's content view sized to the part of the window that is still visible while the
 * soft keyboard opens and closes. attach builds an instance that hooks a global layout listener on
 * the first child of the content frame. Each layout pass measures the visible display frame and,
 * when it changed, rewrites that child's layout height and requests a new layout. The static
 * keyboardHeight is shared by every instance and rewritten by each constructor.
 */
package net.valvarex.webs.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import unnamed.ConfigHolder;
import unnamed.DimenIds;

/**
 * 软键盘处理器
 */

public class SoftInputAdjuster {

    /**
     * Shared by all instances; each constructor overwrites it with the larger of the
     * minKeyboardHeight dimension and the configured height, so the starting 250 only holds until
     * the first attach.
     */
    public static int keyboardHeight = 250;

    private Activity activity;
    private final View contentView;
    private int lastContentHeight;
    private final FrameLayout.LayoutParams contentParams;

    private SoftInputAdjuster(Activity act) {
        activity = act;
        FrameLayout content = act.findViewById(android.R.id.content);
        keyboardHeight = (int) act.getResources().getDimension(DimenIds.minKeyboardHeight);
        keyboardHeight = Math.max(ConfigHolder.INSTANCE.getKeyboardHeight(), keyboardHeight);
        contentView = content.getChildAt(0);
        // Runs on every global layout pass, so adjustContentHeight returns early when the visible
        // height has not changed.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustContentHeight());
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 为Activity添加软键盘自动处理器
     */
    public static SoftInputAdjuster attach(Activity act) {
        return new SoftInputAdjuster(act);
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        boolean checkNavigation = false;
        //获取系统是否存在导航栏配置
        int showId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // showId is 0 when the platform has no such config, and then no navigation bar height is
        // reported.
        checkNavigation = showId != 0 && context.getResources().getBoolean(showId);
        if (checkNavigation) {
            //获取导航栏高度的资源Id
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            //根据资源Id获取导航栏高度
            return context.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    public static int getScreenHeightWithoutStatusBar(Context activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int statusBarHeight = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        //减去状态栏高度
        return metrics.heightPixels - statusBarHeight;
    }

    /**
     * 计算可见高度, 并据此重新设置contentView的高度
     */
    private void adjustContentHeight() {
        int h = getVisibleHeight();
        // lastContentHeight stores h + keyboardHeight, so this compares h with the previous
        // visible height; it starts at 0, so the first pass goes through.
        if (h != (lastContentHeight - keyboardHeight)) {
            int rootH = contentView.getRootView().getHeight();
            int navi = getNavigationBarHeight(activity);
            // More than a quarter of the root hidden counts as the keyboard being up: rootH 2000
            // and h 1200 give 800 > 500, so the content becomes 1200 + keyboardHeight.
            if ((rootH - h) > rootH / 4) {
                // 软键盘弹出, 可见高度加上键盘高度
                contentParams.height = h + keyboardHeight;
            } else {
                // Real display height minus the status bar; if its gap to h equals the navigation
                // bar height, the window ends above that bar and the content takes rootH - navi.
                int screenHeightWithoutStatus = getScreenHeightWithoutStatusBar(activity);
                //如果屏幕高度减去可见高度等于导航栏的高度,就认为是没有全屏
                if ((screenHeightWithoutStatus - h) == navi) {
                    // 当前窗口不占据导航栏高度
                    contentParams.height = rootH - navi;
                } else {
                    // 全屏就是根布局的高度
                    contentParams.height = rootH;
                }
            }
            contentView.requestLayout();
            lastContentHeight = h + keyboardHeight;
        }
    }

    public void detach() {
        this.activity = null;
    }
}
