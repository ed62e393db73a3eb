/*
 * Static access to the running Application, read through to AppHolder.
 */
package unnamed;

import android.app.Application;

/**
 * The running application.
 */
public final class ApplicationHolder {
    private ApplicationHolder() {
    }

    public static Application getApp() {
        return AppHolder.getApp();
    }
}
