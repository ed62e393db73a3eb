/*
 * Turns a stream of horizontal scroll changes into two events. onFirstScroll reports the first
 * nonzero offset since the last settle. onSettled reports the last offset once no change has come
 * for 250 ms. The listener from createScrollListener reposts this runnable on each change and
 * forwards the change to the callback's own listener. run reports, then resets both offsets for
 * the next gesture.
 */
package com.cyvivio.app.widget.quote;

import android.os.Handler;
import android.os.Looper;

public final class ScrollSettleRunnable implements Runnable {

    private final ScrollSettleCallback callback;
    private final Handler handler;

    private int firstScroll = 0;
    private int lastScroll = 0;

    private ScrollChangeListener listener;

    ScrollSettleRunnable(ScrollSettleCallback callback, Handler handler) {
        this.callback = callback;
        // Falls back to the main looper, so the settle report runs on the UI thread.
        this.handler = handler == null ? new Handler(Looper.getMainLooper()) : handler;
        if (callback != null) {
            // The forwarding listener is read once, here; a listener the callback returns later is
            // not used.
            listener = callback.getListener();
        }
    }

    ScrollChangeListener createScrollListener() {
        return new ScrollChangeListener() {
            @Override
            public void onScrollChanged(final int l, int t, int oldl, int oldt) {
                // A firstScroll of 0 means none is recorded yet, so a scroll that lands exactly on
                // 0 never counts as the first one.
                if (firstScroll == 0 && l != 0) {
                    firstScroll = l;
                    if (callback != null) {
                        callback.onFirstScroll(l);
                    }
                }

                lastScroll = l;
                // Removing and then reposting pushes the settle back by 250 ms on every change, so
                // run fires only after scrolling pauses.
                handler.removeCallbacks(ScrollSettleRunnable.this);
                handler.postDelayed(ScrollSettleRunnable.this, 250);

                if (listener != null) {
                    listener.onScrollChanged(l, t, oldl, oldt);
                }
            }
        };
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onSettled(lastScroll);
        }

        firstScroll = 0;
        lastScroll = 0;
    }

    public interface ScrollSettleCallback {

        void onFirstScroll(int x);

        void onSettled(int x);

        ScrollChangeListener getListener();
    }
}
