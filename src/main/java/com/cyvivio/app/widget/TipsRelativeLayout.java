/*
 * A tip banner that slides down by titleHeight, stays for showTime milliseconds, then slides back
 * while fading out, hides itself and reports completion to one AnimationEndListener. show starts
 * the sequence, and the delayed hide is posted to a main-looper Handler so that interceptTouch can
 * cancel it. A drag past the touch slop cancels pending callbacks and reports the end at once.
 * With animations disabled, show only waits showTime and then notifies.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class TipsRelativeLayout extends RelativeLayout {
    /**
     * Vertical offset in pixels that the banner slides down by on show and back from on hide.
     */
    private int titleHeight = 100;
    /**
     * Milliseconds the tip stays before hiding or notifying; setShowTime keeps it positive.
     */
    private long showTime = 3000;
    private boolean animationEnabled = true;
    private float downX, downY;
    private int touchSlop;
    private Handler handler;

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    private AnimationEndListener animationEndListener;

    private void startHideAnimation() {

        // Runs showTime after the slide-in ends. The slide back is added only if animations are
        // still enabled, but the fade always runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationSet mAnimationSet = new AnimationSet(true);
                if (animationEnabled) {
                    TranslateAnimation animation =
                            new TranslateAnimation(0, 0, titleHeight, 0f);
                    animation.setDuration(400);
                    animation.setFillAfter(true);
                    mAnimationSet.addAnimation(animation);
                }
                AlphaAnimation alpha = new AlphaAnimation(1, 0);
                alpha.setDuration(400);
                mAnimationSet.addAnimation(alpha);
                startAnimation(mAnimationSet);
                // When the set ends the view becomes GONE before the listener is called.
                mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(View.GONE);
                        if (animationEndListener != null) {
                            animationEndListener.onAnimationEnd();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

        }, showTime);
    }

    public TipsRelativeLayout(Context context) {
        super(context);
        initHandler();
    }

    private void initHandler() {
        // Bound to the main looper so the posted hide runs on the UI thread, where animations are
        // started.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns true only on a move that drifts past the slop from the last ACTION_DOWN on either
     * axis. The slop is read at ACTION_DOWN, so it is 0 until a first down arrives.
     */
    public boolean interceptTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float x = ev.getX();
                float dy = Math.abs(y - downY);
                float dx = Math.abs(x - downX);
                if (dy >= touchSlop || dx >= touchSlop) {
                    // Drops every pending runnable on this view's own handler, meaning the delayed
                    // hide or delayed notification, so it cannot fire later.
                    handler.removeCallbacksAndMessages(null);
                    // A running show or hide animation must not report its end a second time.
                    Animation running = getAnimation();
                    if (running != null) {
                        running.setAnimationListener(null);
                    }
                    // This path reports the end directly and leaves the view's visibility
                    // unchanged.
                    if (animationEndListener != null) {
                        animationEndListener.onAnimationEnd();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (animationEnabled) {
            TranslateAnimation anim =
                    new TranslateAnimation(0, 0, 0, titleHeight);
            // fillAfter holds the lowered position after the slide, and the hide animation later
            // starts from that same offset.
            anim.setDuration(400);
            anim.setFillAfter(true);
            startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startHideAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // Without animation the view stays visible and only the listener is notified after
            // showTime.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animationEndListener != null) {
                        animationEndListener.onAnimationEnd();
                    }
                }
            }, showTime);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag past the slop is consumed here; all other events get normal RelativeLayout
        // handling.
        if (interceptTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setAnimationEnd(AnimationEndListener listener) {
        this.animationEndListener = listener;
    }

    public void setShowTime(long showTime) {
        // Zero or negative values fall back to the 3000 ms default.
        if (showTime <= 0) {
            this.showTime = 3000;
        } else {
            this.showTime = showTime;
        }
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    public TipsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public TipsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }
}
