package unnamed;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import androidx.annotation.StringRes;

/**
 * Static toast front end. An init overload must run first, because show and setConfig use
 * application and config without a null check.
 */
public final class ToastUtils2 {

    private static Application application;
    private static Boolean debuggable;

    private static ToastConfig config;
    private static ToastHandler<?> viewHandler;
    private static ToastFilter messageFilter;

    private ToastUtils2() {
    }

    /**
     * Initializes with the given {@link Application}, keeping the current {@link ToastHandler}.
     */
    public static void init(final Application application) {
        // Passes the current handler, which is still null on a first call, so the default
        // ToastTextFactory is installed then.
        init(application, viewHandler);
    }

    /**
     * Initializes with the given {@link Application}, configuration and handler.
     *
     * @param application The current {@link Application}
     * @param config      The {@link ToastConfig}, or null for the default one
     * @param viewHandler The {@link ToastHandler}, or null for the default one
     */
    public static void init(final Application application, final ToastConfig config, final ToastHandler<?> viewHandler) {
        // Order matters: setConfig attaches the application, and setViewHandler forwards to the
        // config, so application and config must be set before the handler.
        ToastUtils2.application = application;
        ToastUtils2.setConfig(config == null ? new DefaultToastConfig() : config);
        ToastUtils2.setViewHandler(viewHandler == null ? new ToastTextFactory() : viewHandler);
    }

    /**
     * Initializes with the given {@link Application} and handler, using the default configuration.
     *
     * @param application The current Application
     * @param viewHandler The {@link ToastHandler}, or null for the default one
     */

    public static void init(final Application application, final ToastHandler<?> viewHandler) {
        ToastUtils2.init(application,null, viewHandler);
    }

    /**
     * Read from the application's flags once, then cached; needs application to be set.
     */
    static boolean isDebuggable() {
        if (debuggable == null) {
            final ApplicationInfo applicationInfo = application.getApplicationInfo();
            debuggable = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debuggable;
    }

    /**
     * Queues a toast request with the given gravity and offsets.
     *
     */
    public static void show(int gravity, int xOffset, int yOffset) {
        ToastUtils2.showWithOffset(gravity, xOffset, yOffset, 0f, 0f);
    }

    /**
     * Queues a toast request with the given gravity, offsets and margins.
     */
    public static void showWithOffset(int gravity, int xOffset, int yOffset, float horizontalMargin, float verticalMargin) {
        // Each call builds a request with the handler current at that moment.
        config.enqueue(new ToastRequest(viewHandler, gravity, xOffset, yOffset, horizontalMargin, verticalMargin));
    }


    /**
     * Set the global {@link ToastConfig}
     */
    public static void setConfig(ToastConfig config) {
        ToastUtils2.config = config;
        ToastUtils2.config.attach(ToastUtils2.application);
    }

    /**
     * Set the global default {@link ToastHandler}
     */
    public static void setViewHandler(final ToastHandler<?> viewHandler) {
        ToastUtils2.viewHandler = viewHandler;
        ToastUtils2.config.setViewHandler(viewHandler);
    }


    /**
     * Shows a Toast with the given text resource. If the resource is missing, the id itself is shown.
     *
     * @param resId The text resource used to create the Toast
     */
    public static void showResId(@StringRes final int resId) {
        ToastUtils2.showResIdWithDelay(resId, 0);
    }

    /**
     * Shows a Toast with the given text resource. If the resource is missing, the id itself is shown.
     *
     * @param resId   The text resource used to create the Toast
     */
    private static void showResIdWithDelay(@StringRes final int resId, final long delayMs) {
        // A missing resource falls back to showing the numeric id as text.
        try {
            ToastUtils2.show(application.getResources().getText(resId));
        } catch (final Resources.NotFoundException notFoundException) {
            ToastUtils2.show(String.valueOf(resId));
        }
    }

    /**
     * Shows a short Toast duration message
     *
     * @param message The CharSequence to display in the Toast.
     */
    public static void show(final CharSequence message) {
        ToastUtils2.showWithDelay(message, 0L);
    }

    private static void showWithDelay(final CharSequence message, final long delayMillis) {

        // Null or empty messages are dropped silently.
        if (message == null || message.length() == 0)
            return;

        // Created lazily on the first show. Any message it flags is dropped before reaching the
        // config.
        if (messageFilter == null)
            messageFilter = new DuplicateToastFilter();

        //Should we show the toast or not?
        if (messageFilter.shouldFilter(message))
            return;

        config.show(message, delayMillis);
    }
}
