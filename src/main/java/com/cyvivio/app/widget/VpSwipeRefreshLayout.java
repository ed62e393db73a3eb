/*
 * A swipe-to-refresh container that steps aside for horizontal drags so a horizontally scrolling
 * child receives them. Each gesture starts undecided at ACTION_DOWN; once a move is judged
 * horizontal, the rest of that gesture is never intercepted, and all other events go to
 * SwipeRefreshLayout's own interception.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 水平滑动时不拦截触摸事件，交给可横向滑动的子控件处理
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private float downY;

    private float downX;

    /**
     * The system touch slop in pixels, scaled for the display and read once at construction.
     */
    private final int touchSlop;

    /**
     * 是否已经判定为水平滚动事件
     */
    private boolean isHorizontalSwipe;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalSwipe) {
                    return false;
                }
                float y = ev.getY();
                float x = ev.getX();
                float dy = Math.abs(y - downY);
                float dx = Math.abs(x - downX);
                // Counts as horizontal only if dx beats both the slop and dy; with a 24 px slop,
                // dx 30 and dy 10 lock, while dx 30 and dy 40 fall through to pull-to-refresh.
                if (dx > touchSlop && dx > dy) {
                    // 明显的水平滑动，锁定事件
                    isHorizontalSwipe = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 事件结束，重置标志位
                isHorizontalSwipe = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
