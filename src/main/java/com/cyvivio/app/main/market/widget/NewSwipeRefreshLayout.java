/*
 * A SwipeRefreshLayout whose interception is gated by an InterceptController built from its
 * context and unregistered on detach.
 */
package com.cyvivio.app.main.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class NewSwipeRefreshLayout extends SwipeRefreshLayout {

    private InterceptController touchInterceptHelper;

    private boolean forceIntercept = false;

    public NewSwipeRefreshLayout(Context context) {
        super(context);
        initTouchHelper(context);
    }

    private void initTouchHelper(Context context) {
        touchInterceptHelper = new InterceptController(context, 2);
    }

    public final InterceptController getTouchInterceptHelper() {
        return touchInterceptHelper;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        touchInterceptHelper.unregister();
    }

    public NewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchHelper(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && binds tighter than ||, so forceIntercept alone intercepts every event; otherwise the
        // controller must allow it before SwipeRefreshLayout's own check even runs.
        return forceIntercept || touchInterceptHelper.isNeedIntercept() && super.onInterceptTouchEvent(ev);
    }
}
