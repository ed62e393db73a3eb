package unnamed;

import android.app.Application;

/**
 * The running application, as a context for broadcasts.
 */
public final class AppContext {
    private AppContext() {
    }

    public static Application getApp() {
        return AppHolder.getApp();
    }
}
