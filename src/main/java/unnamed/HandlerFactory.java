package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Handlers on which background results are delivered: the main thread's.
 */
public final class HandlerFactory {
    private HandlerFactory() {
    }

    public static Handler create() {
        return new Handler(Looper.getMainLooper());
    }
}
