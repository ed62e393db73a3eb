/*
 * Static entry points for a context-and-config holder, all delegating to ContextProvider; init is
 * synchronized on the class, and getDefault and forConfig return its instances.
 */
package unnamed;

import android.content.Context;

public abstract class AppContainer {

    public static AppContainer getDefault() {
        return ContextProvider.getInstance();
    }

    public static AppContainer forConfig(ConfigSource config) {
        return ContextProvider.getInstance(config);
    }

    public static synchronized void init(Context context) {
        ContextProvider.initialize(context);
    }

    public abstract Context getContext();

    public abstract ConfigSource getConfig();

}
