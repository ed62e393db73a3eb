package unnamed;

import android.content.Context;

/**
 * Holds the push settings of this install. MainActivity reads keep-alive on exit: when it is off,
 * the push service is stopped with the app; when it is on, the service keeps running. The flag is
 * stored in the "push_config" preferences so it outlives the process; it is off until set.
 */
public final class PushConfigManager {
    private static final String PREFS_NAME = "push_config";
    private static final String KEY_KEEP_ALIVE = "keep_alive";

    private static volatile PushConfigManager instance;

    private PushConfigManager() {
    }

    public static PushConfigManager getInstance() {
        if (instance == null) {
            synchronized (PushConfigManager.class) {
                if (instance == null) {
                    instance = new PushConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored settings each time, so a change made elsewhere is seen on the next read.
     * Without an application context (before it is set) keep-alive counts as off.
     */
    public PushConfig getConfig() {
        Context context = ViewUtils2.getApp();
        boolean keepAlive = context != null && SpUtil.getBoolean(context, PREFS_NAME, KEY_KEEP_ALIVE, false);
        return new PushConfig(keepAlive);
    }

    public void setKeepAlive(Context context, boolean keepAlive) {
        SpUtil.putBoolean(context, PREFS_NAME, KEY_KEEP_ALIVE, keepAlive);
    }

    public static final class PushConfig {
        private final boolean keepAlive;

        PushConfig(boolean keepAlive) {
            this.keepAlive = keepAlive;
        }

        /**
         * True keeps the push service running after the app exits.
         */
        public boolean isKeepAlive() {
            return keepAlive;
        }
    }
}
