/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** The phases (0..1) by which data is drawn while an animation runs. */
public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener mListener;
    protected float mPhaseY = 1f;
    protected float mPhaseX = 1f;

    public ChartAnimator() {
        mListener = null;
    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    private ValueAnimator animator(int duration, String property) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(duration);
        a.addUpdateListener(animation -> {
            float v = (float) animation.getAnimatedValue();
            if (property.indexOf('x') >= 0) mPhaseX = v;
            if (property.indexOf('y') >= 0) mPhaseY = v;
            // In animateXY, both animators call the listener on every frame; MPAndroidChart gives
            // the listener only to the longer-running animator.
            if (mListener != null) mListener.onAnimationUpdate(animation);
        });
        return a;
    }

    public void animateX(int durationMillis) {
        animator(durationMillis, "x").start();
    }

    public void animateY(int durationMillis) {
        animator(durationMillis, "y").start();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animator(durationMillisX, "x").start();
        animator(durationMillisY, "y").start();
    }

    public float getPhaseY() { return mPhaseY; }
    public void setPhaseY(float phase) { mPhaseY = Math.max(0f, Math.min(1f, phase)); }
    public float getPhaseX() { return mPhaseX; }
    public void setPhaseX(float phase) { mPhaseX = Math.max(0f, Math.min(1f, phase)); }
}
