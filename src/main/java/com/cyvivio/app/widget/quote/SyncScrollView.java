/*
 * Vertical scroll view that mirrors its scroll changes to a ScrollSync and reports them to an
 * optional ScrollBottomListener. Once scrolling has been still for 50 ms it reports the resting Y.
 * If the content's bottom edge then meets the view's bottom, it also reports a scroll to the
 * bottom. An InterceptController decides whether this view may intercept touches at all. The
 * controller is unregistered when the view is detached.
 */
package com.cyvivio.app.widget.quote;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.cyvivio.app.main.market.widget.InterceptController;

import unnamed.PrintUtils;

public class SyncScrollView extends ScrollView implements Runnable {
    private ScrollSync linkage;
    private ScrollBottomListener scrollBottomListener;

    private InterceptController touchInterceptHelper;

    /**
     * Main-looper handler used to wait for scrolling to stop before run reports.
     */
    private Handler handler;
    private int lastScrollY = 0;
    private float downX;
    private float downY;
    /**
     * Offsets from the latest scroll change; lastExtent holds that change's previous offsets.
     */
    private Point lastOffset;
    private Point lastExtent;

    public SyncScrollView(Context context) {
        super(context);
        initView();
        touchInterceptHelper = new InterceptController(context, 1);
    }

    public SyncScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        touchInterceptHelper = new InterceptController(context, 1);
    }

    private void initView() {
        linkage = new ScrollSync(this);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFadingEdgeLength(0); // 去除遮罩效果
        handler = new Handler(Looper.getMainLooper());
        lastOffset = new Point();
        lastExtent = new Point();
    }

    public ScrollSync getLinkage() {
        return linkage;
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

        // When the controller says no, every event returns false, so touches always reach children
        // first.
        if (touchInterceptHelper.isNeedIntercept()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 滚动时记录滑动距离
                    float moveX = Math.abs(ev.getX() - downX);
                    float moveY = Math.abs(ev.getY() - downY);
                    // 设置一个滑动阀值
                    double degree = Math.tan(Math.toRadians(30.0));
                    double k = 0;

                    // Avoids dividing by zero; k stays 0 when there is no vertical movement.
                    if (moveY != 0) {
                        k = moveX / moveY;
                    }
                    float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // 忽略竖向滑动事件
                    if (moveX < slop || moveY < slop || (moveX <= moveY && (moveX >= moveY || k <= degree))) {
                        requestDisallowInterceptTouchEvent(false);
                        return super.onInterceptTouchEvent(ev);
                    } else {
                        requestDisallowInterceptTouchEvent(true); // 屏蔽手势事件
                        return false;
                    }
            }
            // ACTION_DOWN and any action other than MOVE reach here and get the default intercept.
            requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        lastOffset.set(l, t);

        lastExtent.set(oldl, oldt);

        // Reposting the runnable on every change means run fires only after 50 ms with no
        // scrolling.
        lastScrollY = t;
        handler.removeCallbacks(this);
        handler.postDelayed(this, 50);

        if (null != scrollBottomListener) {
            scrollBottomListener.onScrollChanged(l, t, oldl, oldt);
        }

        // The sync object is told after the listener.
        linkage.scrollTo(l, t);
    }

    @Override
    public void run() {
        if (scrollBottomListener != null) {
            // The resting Y is reported first, then the bottom check runs.
            scrollBottomListener.onScrolled(this, lastScrollY);

            // 滚动到底部时通知监听器
            View contentView = getChildAt(getChildCount() - 1);
            int bottom = contentView.getBottom();

            // Fires only on an exact match. Example: content bottom 2000, view height 800 and
            // scrollY 1200 give 0, so the bottom event is sent; one pixel short sends nothing.
            if (bottom - (this.getHeight() + this.getScrollY()) == 0) {
                PrintUtils.debugLog.d("SyncScrollView", "触发滚动到底部操作");
                scrollBottomListener.onScrollBottom(this, lastOffset.x, lastOffset.y, lastExtent.x, lastExtent.y);
            }
        }
    }

    public void setOnScrollBottomListener(ScrollBottomListener listener) {
        scrollBottomListener = listener;
    }

    /**
     * Adds the settled-position and reached-bottom reports to the plain scroll-change callback.
     */
    public interface ScrollBottomListener extends ScrollChangeListener {
        void onScrollBottom(View view, int l, int t, int oldl, int oldt);

        void onScrolled(View view, int scrollY);
    }
}
