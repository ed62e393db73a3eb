package unnamed;

import android.app.Application;

/**
 * Shows the toasts of {@link ToastUtils2}: attached to the application once, given the handler
 * that builds the views, and the position of the toasts to come.
 */
public interface ToastConfig {

    void attach(Application application);

    void setViewHandler(ToastHandler<?> viewHandler);

    /** Position (and handler) for the toasts shown after this call. */
    void enqueue(ToastRequest request);

    /** Shows the message on the main thread after delayMillis. */
    void show(CharSequence message, long delayMillis);
}
