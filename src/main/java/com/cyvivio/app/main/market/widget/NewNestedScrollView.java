/*
 * A NestedScrollView that intercepts touches only while its InterceptController allows it, hands
 * mostly sideways drags to its children, and reports scrolling to an optional listener. Every
 * scroll change is passed on at once, reaching the end of the content triggers onScrollBottom, and
 * onScrolled reports the last y once changes stop for 50 ms, because each change reposts this view
 * as the same Runnable. The controller is unregistered when the view leaves its window.
 */
package com.cyvivio.app.main.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

import com.cyvivio.app.widget.quote.SyncScrollView;

public class NewNestedScrollView extends NestedScrollView implements Runnable {

    private InterceptController touchInterceptHelper;

    private int lastScrollY = 0;

    private float downX;

    private float downY;

    private OnScrollBottomListener scrollBottomListener;


    public NewNestedScrollView(Context context) {
        super(context);
        initTouchHelper(context);
    }


    public void initTouchHelper(Context context) {
        touchInterceptHelper = new InterceptController(context, 1);
    }


    public OnScrollBottomListener getOnScrollBottomListener() {
        return scrollBottomListener;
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
        // When the controller refuses, no event is intercepted, so children receive the whole
        // gesture.
        boolean b = touchInterceptHelper.isNeedIntercept();
        if(b) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Saved only while interception is allowed; later MOVE events measure from
                    // here.
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float disX = Math.abs(ev.getX() - downX);
                    float disY = Math.abs(ev.getY() - downY);
                    // angle holds tan 30°, about 0.577, and is compared with disX/disY; ratio
                    // stays 0 when there is no vertical movement.
                    double angle = Math.tan(Math.toRadians(30));

                    double ratio = 0f;
                    if (disY != 0) {
                        ratio = disX/disY;
                    }
                    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();//单位像素
                    // Both distances must reach the touch slop. With slop 16, a move of 40 across
                    // and 20 down counts as horizontal; 30 across and 40 down gives ratio 0.75,
                    // above 0.577, and is left to the children too; 20 across and 60 down gives
                    // 0.33 and falls through to normal scrolling.
                    if (disX >= touchSlop && disY >= touchSlop && disX > disY) {
                        // 横向滑动
                        requestDisallowInterceptTouchEvent(true);
                        return false;
                    } else if (disX >= touchSlop && disY >= touchSlop && disY > disX && ratio > angle) {
                        requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                    break;
            }

            // Otherwise the disallow flag is cleared and NestedScrollView makes its usual
            // decision.
            requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }


    /**
     * Expects at least one child whose layout params are MarginLayoutParams, since the last child
     * is read on every scroll change.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldScrollX, int oldScrollY) {
        // Gap between the visible bottom and the end of the content (last child's bottom plus its
        // bottom margin and this view's bottom padding), where 0 means scrolled to
        // the end. For example, child bottom 2000, height 800 and scrollY 1200 give 0.
        int touchY = getChildAt(getChildCount() - 1).getBottom()
                + ((MarginLayoutParams) getChildAt(getChildCount() - 1).getLayoutParams()).bottomMargin
                + getPaddingBottom() - (getHeight() + getScrollY());
        lastScrollY = y;
        // Removing first means only the last of a run of changes fires the delayed callback.
        removeCallbacks(this);
        postDelayed(this, 50);
        if (scrollBottomListener != null) {
            scrollBottomListener.onScrollChanged(x, y, oldScrollX, oldScrollY);
        }

        // At the end with a listener set, super.onScrollChanged is not called, so
        // NestedScrollView's own scroll-change listener does not see that change.
        if (touchY == 0 && scrollBottomListener != null) {
            scrollBottomListener.onScrollBottom(this, x, y, oldScrollX, oldScrollY);
        } else {
            super.onScrollChanged(x, y, oldScrollX, oldScrollY);
        }

    }

    @Override
    public void run() {
        if (scrollBottomListener != null) {
            scrollBottomListener.onScrolled(this, lastScrollY);
        }
    }


    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        this.scrollBottomListener = listener;
    }

    public NewNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchHelper(context);
    }

    public NewNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchHelper(context);
    }

    public interface OnScrollBottomListener extends SyncScrollView.ScrollBottomListener {
        //marker interface
    }
}
