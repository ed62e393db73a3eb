package com.cyvivio.app.base;

import android.content.Context;

/**
 * Process-wide holder. init must run before getInstance, which throws otherwise. The first init
 * wins, and later calls ignore their context. The context is stored as given.
 */
public class AppContextHolder2 {

    private Context appContext;

    private static volatile AppContextHolder2 instance;

    private AppContextHolder2(Context context) {
        this.appContext = context;
    }

    public static AppContextHolder2 getInstance() {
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
            synchronized (AppContextHolder2.class) {
                if (instance == null) {
                    instance = new AppContextHolder2(context);
                }
            }
        }
    }

    public Context getContext() {
        return appContext;
    }
}
