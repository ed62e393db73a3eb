package unnamed;

import com.cyvivio.app.main.userset.bean.VersionBean;

/**
 * The page that starts the app and waits for the version check of {@link UpgradeTask}; a host
 * overrides the results it acts on.
 */
public interface LaunchHost {

    /**
     * The server answered. newestFlag: an upgrade is forced (the forced version is newer than
     * this one); newestOnNet: a newer version than this one is offered.
     */
    default void onVersionChecked(VersionBean response, boolean newestFlag, boolean newestOnNet) {
    }

    /**
     * The check ended without a version to act on (path empty; isNewest true when this version
     * is the newest).
     */
    default void onCheckFinished(String path, boolean isNewest) {
    }
}
