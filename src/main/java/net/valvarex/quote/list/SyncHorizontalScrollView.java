/*
 * Horizontal scroll view that forwards each scroll change to a HeaderScrollController, where
 * linkTo registers other views, and to one listener. A thread-local flag lets only the first view
 * touched on a thread take the touch. Views with canScrollSelf false then ignore touches until
 * setCanScrollSelf(true) resets them.
 */
package net.valvarex.quote.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * @ClassName SyncHorizontalScrollView
 * @Description 带此控件共有滚动事务的控件
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    /**
     * 控制滚动是否同步的联动适配器.
     */
    public HeaderScrollController linkageAdapter;

    public boolean canScrollSelf = true;
    /**
     * 滑动前位置.
     */
    public int lastScrollX = 0;
    public OnScrollChangeListener scrollChangeListener;

    /**
     * Shared by every instance on the same thread; each constructor sets it back to false.
     */
    public final static ThreadLocal<Boolean> TOUCH_FLAG = new ThreadLocal<>();

    /**
     * 所在控件是否触屏处理.
     */
    public boolean touchHandled = false;

    public SyncHorizontalScrollView(Context context) {
        super(context);
        initView();
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        linkageAdapter = new HeaderScrollController(this);

        this.setOverScrollMode(OVER_SCROLL_NEVER);

        TOUCH_FLAG.set(Boolean.FALSE);
    }

    public void linkTo(View view) {
        linkageAdapter.addToMainGroup(view);
    }

    public boolean isTouching() {
        return touchHandled;
    }

    public int getLastScrollX() {
        return lastScrollX;
    }

    public HeaderScrollController getLinkageAdapter() {
        return linkageAdapter;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The controller gets the new position before lastScrollX is updated and before the
        // listener runs.
        linkageAdapter.scrollGroups(l, t);
        lastScrollX = l;

        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!Boolean.TRUE.equals(TOUCH_FLAG.get())
                && (ev.getAction() == MotionEvent.ACTION_DOWN || ev
                .getAction() == MotionEvent.ACTION_MOVE)) {
            // touchHandled stays true after the gesture ends; only setCanScrollSelf(true) clears
            // it.
            touchHandled = true;
            TOUCH_FLAG.set(true);
        }

        if (touchHandled || canScrollSelf) {
            return super.onTouchEvent(ev);
        } else {
            // Returning false leaves the touch unhandled, so a view that did not claim it and may
            // not scroll itself stays still.
            return false;
        }
    }

    public void setCanScrollSelf(boolean canScrollSelf) {
        this.canScrollSelf = canScrollSelf;

        // Disabling self-scroll keeps the current touch state; enabling it clears both this view's
        // claim and the thread's flag.
        if (canScrollSelf == true) {
            touchHandled = false;// 重置状态
            TOUCH_FLAG.set(Boolean.FALSE);
        }
    }

    @Override
    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        // Kept only in the field, which onScrollChanged calls directly, so it runs once per change.
        scrollChangeListener = l;
    }

}
