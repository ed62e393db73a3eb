/*
 * Runs registered animation callbacks once per frame on the current thread. postCallback adds a
 * callback, optionally with a delay stored as an absolute uptime, and starts the timer when the
 * list is empty. Each timer tick goes through FrameRunnable.runFrame, which stamps lastFrameTime,
 * runs every due callback via doFrame2 and reschedules while the list is non-empty. removeCallback
 * nulls the entry instead of removing it, so indices stay valid during a frame; nulled entries are
 * pruned after each frame.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

/**
 * Per-thread frame-timed callbacks for animations, driven by the Choreographer on API 16+
 * and by a Handler below that.
 */
class FrameScheduler {
    /**
     * One scheduler per thread, created lazily by getInstance.
     */
    public static final ThreadLocal<FrameScheduler> instances = new ThreadLocal<>();
    final ArrayList<Callback2> callbacks = new ArrayList<>();
    /**
     * Absolute uptime in ms before which a callback is skipped; callbacks without an entry run on
     * every frame.
     */
    private final SimpleArrayMap<Callback2, Long> delays = new SimpleArrayMap<>();
    private final FrameRunnable frameRunnable = new FrameRunnable();
    long lastFrameTime = 0L;
    private Timer2 timer;
    /**
     * Set by removeCallback so that removeNullCallbacks only scans when entries were nulled.
     */
    private boolean needsCleanup = false;

    public FrameScheduler() {
    }

    private void removeNullCallbacks() {
        if (this.needsCleanup) {
            //去除空状态
            for (int i = this.callbacks.size() - 1; i >= 0; --i) {
                if (this.callbacks.get(i) == null) {
                    this.callbacks.remove(i);
                }
            }
            this.needsCleanup = false;
        }

    }

    public static FrameScheduler getInstance() {
        if (instances.get() == null) {
            instances.set(new FrameScheduler());
        }

        return instances.get();
    }

    /**
     * A due time strictly before now counts as due and is then dropped, so later frames run the
     * callback unconditionally. Example: posted at 1000 with delay 50, it is skipped by frames at
     * 1040 and 1050 and runs at 1051.
     */
    private boolean isDue(Callback2 callback, long currentTime) {
        Long dueTime = (Long) this.delays.get(callback);
        if (dueTime == null) {
            return true;
        } else if (dueTime < currentTime) {
            this.delays.remove(callback);
            return true;
        } else {
            return false;
        }
    }

    //有操作的时候，开始记时，指定时间后，执行
    public void postCallback(Callback2 callback, long delay) {
        //判断是否需要记时
        if (this.callbacks.size() == 0) {
            // The list is empty only when no frame is pending, so the first registration starts
            // one.
            this.getOrCreateTimer().schedule();
        }

        if (!this.callbacks.contains(callback)) {
            this.callbacks.add(callback);
        }

        // A zero or negative delay adds no entry and leaves any earlier delay for that callback in
        // place.
        if (delay > 0L) {
            this.delays.put(callback, SystemClock.uptimeMillis() + delay);
        }

    }

    //执行周期
    void doFrame2(long frameTime) {
        long currentTime = SystemClock.uptimeMillis();

        // size is read again on each pass, so callbacks added during the frame are reached in the
        // same loop.
        for (int i = 0; i < this.callbacks.size(); ++i) {
            Callback2 callback = this.callbacks.get(i);
            if (callback != null && this.isDue(callback, currentTime)) {

                callback.onAnimationFrame(frameTime);
            }
        }
        //去除操作状态
        removeNullCallbacks();

    }

    /**
     * Uses Choreographer on API 16 and above and a Handler otherwise; the timer is created once
     * and reused.
     */
    Timer2 getOrCreateTimer() {
        if (this.timer == null) {
            if (Build.VERSION.SDK_INT >= 16) {
                this.timer = new ChoreographerTimer(this.frameRunnable);
            } else {
                this.timer = new HandlerTimer(this.frameRunnable);
            }
        }

        return this.timer;
    }

    //取消记时
    public void removeCallback(Callback2 callback) {
        // Nulling rather than removing stops doFrame2's index loop from skipping the next callback
        // when a callback removes itself.
        this.delays.remove(callback);
        int index = this.callbacks.indexOf(callback);
        if (index >= 0) {
            this.callbacks.set(index, null);
            this.needsCleanup = true;
        }

    }

    //执行体
    class FrameRunnable {
        FrameRunnable() {
        }

        void runFrame() {
            //记录时间
            FrameScheduler.this.lastFrameTime = SystemClock.uptimeMillis();
            //执行内容
            FrameScheduler.this.doFrame2(FrameScheduler.this.lastFrameTime);
            // Scheduling stops once cleanup leaves the list empty; a later postCallback restarts
            // it.
            if (FrameScheduler.this.callbacks.size() > 0) {
                //再次执行
                FrameScheduler.this.getOrCreateTimer().schedule();
            }

        }
    }

    abstract static class Timer2 {
        final FrameRunnable runner;

        Timer2(FrameRunnable runner) {
            this.runner = runner;
        }

        abstract void schedule();
    }

    //不同的记时规则
    private static class HandlerTimer extends Timer2 {
        long lastRunTime = -1L;
        private final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HandlerTimer.this.lastRunTime = SystemClock.uptimeMillis();
                HandlerTimer.this.runner.runFrame();
            }
        };
        private final Handler handler;

        HandlerTimer(FrameRunnable runner) {
            super(runner);
            // Bound to the looper of the thread that creates the timer, so frames run on that
            // thread.
            this.handler = new Handler(Looper.myLooper());
        }

        @Override
        void schedule() {
            // Aims for about 10 ms between runs. For example, a last run at 200 and a current time
            // of 204 give a 6 ms delay. While lastRunTime is still -1 the difference is large, and
            // the delay clamps to 0.
            long nextFrameTime = Math.max(10L - (SystemClock.uptimeMillis() - this.lastRunTime), 0L);
            this.handler.postDelayed(this.runnable, nextFrameTime);
        }
    }

    private static class ChoreographerTimer extends Timer2 {
        private final Choreographer choreographer = Choreographer.getInstance();
        private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // The Choreographer frame time is not passed on; runFrame stamps its own uptime.
                ChoreographerTimer.this.runner.runFrame();
            }
        };

        ChoreographerTimer(FrameRunnable runner) {
            super(runner);
        }

        @Override
        void schedule() {
            // Choreographer frame callbacks fire once per post, so runFrame must schedule the next
            // frame.
            this.choreographer.postFrameCallback(this.frameCallback);
        }
    }

    interface Callback2 {
        boolean onAnimationFrame(long frameTime);
    }
}
