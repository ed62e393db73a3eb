/*
 * Caches one configuration object per package name in a static map and creates each one lazily.
 * getInstance switches to the application context when there is one, records that context's
 * package name, and then calls getInstanceForPackage. That method checks and fills the map under a
 * single lock, so concurrent callers asking for the same package get the same object.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AGConnectInstance extends ServicesConfig {
    private static final Map<String, ServicesConfig> instances = new HashMap<>();
    private static final Object lock = new Object();
    private static String defaultPackageName;

    public static ServicesConfig getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }

        // Overwritten on every call, so the field holds the package of the most recent caller.
        defaultPackageName = context.getPackageName();
        return getInstanceForPackage(context, defaultPackageName);
    }

    public static ServicesConfig getInstanceForPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("packageName can not be empty");
        } else {
            synchronized (lock) {
                ServicesConfig instance = instances.get(packageName);
                if (instance == null) {
                    instance = new AGConnectInstance(context, packageName);
                    instances.put(packageName, instance);
                }

                return instance;
            }
        }
    }

    private AGConnectInstance(Context context, String packageName) {
        com.huawei.agconnect.config.a.e(context, packageName);
    }
}
