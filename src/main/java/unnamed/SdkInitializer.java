package unnamed;

import android.content.Context;

import net.valvarex.toolkit.common.AppContext;

/**
 * First step of the application's start: gives the in-house toolkit (AppContext, read by the
 * widgets, charts and helpers) the application context.
 */
public class SdkInitializer {
    public static void init(Context context) {
        if (!AppContext.isInitialized()) {
            AppContext.init(context);
        }
    }
}
