/*
 * A sticky scroll view that decides, while intercepting touches, whether a drag leans sideways and
 * so belongs to its children, or is steep enough to scroll vertically. An InterceptController is
 * created in every constructor through init and unregistered on detach; when it reports no need to
 * intercept, the view steps aside entirely. Each scroll change is forwarded to an optional
 * listener, together with a bottom-reached call. A settled-position call follows 50 ms after the
 * last change, because run() is re-posted on every change.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cyvivio.app.main.market.widget.InterceptController;
import com.cyvivio.app.main.market.widget.NewNestedScrollView;

public class NewNestedStickyScrollView extends StickyScrollView implements Runnable {

    /**
     * Receives scroll changes, bottom reach and the delayed settled offset; while null no
     * callbacks fire and every change goes to the superclass.
     */
    private NewNestedScrollView.OnScrollBottomListener scrollBottomListener;

    // Touch事件拦截的辅助类 InterceptController
    private InterceptController touchHelper;

    private float downX = 0f;
    private float downY = 0f;

    /**
     * Last vertical offset seen by onScrollChanged; run() reads it when the delayed callback
     * fires, so it reports the newest offset, not the one at posting time.
     */
    private int scrollTop = 0;

    public NewNestedStickyScrollView(Context context) {
        super(context);
        init(context);
    }

    public NewNestedScrollView.OnScrollBottomListener getOnScrollBottomListener() {
        return scrollBottomListener;
    }

    /**
     * 返回Touch辅助类
     *
     * @return InterceptController
     */
    public final InterceptController getTouchInterceptHelper() {
        return touchHelper;
    }

    public void init(Context context) {
        touchHelper = new InterceptController(context, 1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // touchHelper is set by init in each constructor, so it is non-null here.
        touchHelper.unregister();
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // 判断是否需要拦截滑动事件
        if (!touchHelper.isNeedIntercept()) {
            return false;
        }

        switch (ev.getAction()) {

            // 用户手指按下，记录按下的位置
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;

            // 手指在屏幕上移动，根据滑动的角度和距离判断是否确实开始滑动
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(ev.getX() - downX); // 移动距离
                float moveY = Math.abs(ev.getY() - downY);
                // The ratio is the tangent of the drag's angle from vertical; a zero vertical
                // distance gives 0, which never passes the threshold.
                double angle = moveY != 0 ? moveX / moveY : 0; // 计算移动角度
                int maxAngle = 30;
                double maxAngleTan = Math.tan(Math.toRadians(maxAngle)); // 滑动角度阈值，低于该阈值认为在纵向移动
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop(); // 最小滑动距离
                // Both components must reach the slop, so a nearly pure vertical drag, with little
                // sideways movement, skips this test and falls through to normal interception.
                if (moveX >= touchSlop && moveY >= touchSlop) {
                    // Drags more than 30 degrees off vertical go to children: moveX 20, moveY 30
                    // gives 0.667, above tan 30° ≈ 0.577.
                    if (moveX > moveY || (moveY > moveX && angle > maxAngleTan)) {
                        requestDisallowInterceptTouchEvent(true); // 如果滑动距离满足，告诉父View不进行拦截
                        return false; // 当前view不拦截，交给子View处理
                    }
                }
                break;
        }
        // Reached on DOWN, on moves under the slop, and on steep vertical moves.
        requestDisallowInterceptTouchEvent(false); // 只要不满足纵向拦截条件，就让父View自己拦截
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        View contentView = getChildAt(getChildCount() - 1);
        // Zero when the visible bottom meets the content bottom, e.g. content bottom 2000, height
        // 800, scrollY 1200 gives 0.
        int contentScrollBottom = (contentView.getBottom() - (getHeight() + getScrollY()));
        scrollTop = t;

        // Cancelling before re-posting means run() fires only once scrolling has paused for 50 ms.
        removeCallbacks(this);
        postDelayed(this, 50);

        if(null != scrollBottomListener){
            scrollBottomListener.onScrollChanged(l, t, oldl, oldt);
        }

        // 到底部了
        if (0 == contentScrollBottom && null != scrollBottomListener) {
            scrollBottomListener.onScrollBottom(this, l, t, oldl, oldt);
        } else{
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void run() {
        if(null != scrollBottomListener){
            scrollBottomListener.onScrolled(this, scrollTop);
        }
    }

    public void setOnScrollBottomListener(NewNestedScrollView.OnScrollBottomListener listener){
        scrollBottomListener = listener;
    }

    public NewNestedStickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public NewNestedStickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
