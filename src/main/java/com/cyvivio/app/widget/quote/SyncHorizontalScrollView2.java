/*
 * Horizontal scroll view that keeps every touch gesture that starts inside it. It intercepts all
 * events from its children, and on touch down it asks its parents not to intercept until the
 * finger lifts or the gesture is cancelled. Over-scroll effects are turned off.
 */
package com.cyvivio.app.widget.quote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class SyncHorizontalScrollView2 extends HorizontalScrollView {

    public SyncHorizontalScrollView2(Context context) {
        super(context);
        initView();
    }

    public SyncHorizontalScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The parent still sees the event so it can track the drag, but its answer is ignored.
        // Returning true sends every event, from the down onward, to this view's onTouchEvent
        // rather than to child views.
        super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The parent does the scrolling and flinging. Returning true keeps the rest of the gesture
        // coming here.
        super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Lifts the block on parents at the end of the gesture, so they can intercept the next
            // one.
            requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
