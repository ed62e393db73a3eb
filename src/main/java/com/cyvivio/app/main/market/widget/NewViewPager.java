/*
 * A ViewPager whose paging can be switched off with setCanLeftRightScroll and whose interception
 * is also gated by an InterceptController, unregistered on detach. Exceptions thrown by ViewPager
 * while it intercepts or handles touches are printed and the event counts as not handled.
 */
package com.cyvivio.app.main.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NewViewPager extends ViewPager {

    private InterceptController touchInterceptHelper;

    private boolean canLeftRightScroll = true;

    public NewViewPager(Context context) {
        super(context);
        initTouchHelper(context);
    }


    private void initTouchHelper(Context context) {
        touchInterceptHelper = new InterceptController(context, 0);
    }

    public final InterceptController getTouchInterceptHelper() {
        return touchInterceptHelper;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        touchInterceptHelper.unregister();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Evaluated left to right, so with paging off or the controller refusing, ViewPager's
            // own interception never runs.
            return canLeftRightScroll && touchInterceptHelper.isNeedIntercept() && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // canLeftRightScroll does not apply here, so touches that reach the pager itself still
            // go to ViewPager.
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setCanLeftRightScroll(boolean canLeftRightScroll) {
        this.canLeftRightScroll = canLeftRightScroll;
    }

    public NewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchHelper(context);
    }
}
