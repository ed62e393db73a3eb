/*
 * Lazily creates a single AppHolder whose constructor builds and loads the AppPreferences from the
 * application that SimpleApplication.getApp() returns. getApplication and getApp both return that
 * same application.
 */
package unnamed;

import android.app.Application;

import net.valvarex.toolkit.common.SimpleApplication;

/**
 * Holds the running application and its UI flags ({@link AppPreferences}, loaded once from the
 * "app_preferences" file).
 */
public final class AppHolder {
    private static volatile AppHolder instance;

    private final AppPreferences preferences;

    private AppHolder(Application app) {
        preferences = new AppPreferences(app, "app_preferences");
        preferences.load(app);
    }

    public static AppHolder getInstance() {
        // Double-checked locking: the volatile field and the second null check inside the lock let
        // only one thread build the instance when first calls run concurrently.
        if (instance == null) {
            synchronized (AppHolder.class) {
                if (instance == null) {
                    instance = new AppHolder(getApplication());
                }
            }
        }
        return instance;
    }

    public static Application getApplication() {
        return SimpleApplication.getApp();
    }

    public static Application getApp() {
        return SimpleApplication.getApp();
    }

    public AppPreferences getPreferences() {
        return preferences;
    }
}
