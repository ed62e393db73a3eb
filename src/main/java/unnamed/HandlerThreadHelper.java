package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A background thread with its own looper, named after what it works for (a quote socket gives
 * its address), and a Handler that posts work onto it.
 */
public class HandlerThreadHelper {

    private final HandlerThread thread;
    private final Handler handler;

    public HandlerThreadHelper(String name) {
        thread = new HandlerThread("HandlerThreadHelper-" + name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Posts run on this helper's thread, in order. */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Drops what is still queued and ends the thread; posts made afterwards are not run.
     */
    public void quit() {
        handler.removeCallbacksAndMessages(null);
        thread.quitSafely();
    }
}
