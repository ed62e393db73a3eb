/*
 * Keeps one process-wide Context for code that has none of its own. init must run before
 * getInstance, which throws a RuntimeException until then, and isInitialized lets callers check
 * first. Double-checked locking on the volatile field keeps only the first call's Context and
 * ignores later calls.
 */
package com.cyvivio.app.base;

import android.content.Context;

public class AppContextHolder {

    private Context appContext;

    private static volatile AppContextHolder instance;

    private AppContextHolder(Context context) {
        this.appContext = context;
    }

    public static AppContextHolder getInstance() {
        if (instance == null) {
            throw new RuntimeException("AppContext还未初始化");
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder(context);
                }
            }
        }
    }

    public Context getContext() {
        return appContext;
    }
}
