package com.cyvivio.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Plays a view animation from resources and reports its end.
 */
public final class AnimUtil {

    private AnimUtil() {
    }

    /**
     * Listener of which a caller overrides the callbacks it needs.
     */
    public abstract static class AnimationEndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Loads the animation resource and starts it on the view; a null view does nothing.
     */
    public static void startAnimation(Context context, View view, int animRes, Animation.AnimationListener listener) {
        if (view == null || context == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.startAnimation(animation);
    }
}
