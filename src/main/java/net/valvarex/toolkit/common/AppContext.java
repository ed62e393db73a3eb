/*
 * Process-wide holder of the application Context: init stores it once, and getInstance throws
 * until init has run.
 */
package net.valvarex.toolkit.common;

import android.content.Context;

/**
 * 持有应用程序全局的 Context
 */
public class AppContext{
    /**
     * volatile so that a thread which sees a non-null instance also sees the context the
     * constructor stored.
     */
    private static volatile AppContext instance;
    private Context context;

    private AppContext(Context context) {
        // Keeps the application context rather than the one passed in, so the static reference
        // does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public static AppContext getInstance() {
        if (instance == null) {
            throw new RuntimeException("AppContext还未初始化");
        }
        return instance;
    }

    public static void init(Context context) {
        // 双重检查锁定
        if (instance == null) {
            synchronized (AppContext.class) {
                // Later init calls are ignored and the first context is kept.
                if (instance == null) {
                    instance = new AppContext(context);
                }
            }
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public Context getContext() {
        return context;
    }

}
