/*
 * Shows toast messages on the main thread. show posts each message to a main-looper Handler.
 * showNow cancels the previous toast, takes its view from the enqueued request's handler or else
 * the handler set by setViewHandler, fills in the text and applies the request's placement.
 * attach, setViewHandler and enqueue only store state that is read when the message is shown, so a
 * delayed message uses whatever is set when it fires, not what was set when show was called.
 */
package unnamed;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows each message as a {@link Toast} with the view of the current {@link ToastHandler}, at the
 * position of the last request. Messages longer than 20 characters stay on screen longer.
 */
public class DefaultToastConfig implements ToastConfig {

    /**
     * A length of 21 or more gives LENGTH_LONG; exactly 20 characters stays short.
     */
    static final int LONG_TEXT_LENGTH = 20;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application application;
    private ToastHandler<?> viewHandler;
    /**
     * The request is kept after a toast is shown, so later messages reuse its handler, gravity and
     * margins until another one is enqueued.
     */
    private ToastRequest request;
    /**
     * The toast last shown. It is cancelled before the next one, so only one is on screen at a
     * time.
     */
    private Toast current;

    @Override
    public void attach(Application application) {
        this.application = application;
    }

    @Override
    public void setViewHandler(ToastHandler<?> viewHandler) {
        this.viewHandler = viewHandler;
    }

    @Override
    public void enqueue(ToastRequest request) {
        this.request = request;
    }

    @Override
    public void show(final CharSequence message, long delayMillis) {
        // A negative delay is clamped to 0, so -500 is posted to run as soon as the main loop gets
        // to it.
        mainHandler.postDelayed(() -> showNow(message), Math.max(0L, delayMillis));
    }

    private void showNow(CharSequence message) {
        // Before attach, the message is dropped, not kept for later.
        if (application == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        // A handler on the request wins over the one set by setViewHandler.
        ToastHandler<?> handler = request != null && request.handler != null ? request.handler : viewHandler;
        int duration = message.length() > LONG_TEXT_LENGTH ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast toast = handler == null ? Toast.makeText(application, message, duration) : new Toast(application);
        if (handler != null) {
            View view = handler.createView(application);
            // A view that is itself a TextView is used directly. Otherwise the child with
            // android.R.id.message is used, and if there is none, the view is shown without the
            // text.
            TextView textView = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setText(message);
                // A value of zero or less leaves the view's own size as it is. The min height is
                // truncated to an int.
                if (handler.getMinWidth() > 0) {
                    textView.setMinWidth(handler.getMinWidth());
                }
                if (handler.getMinHeight() > 0) {
                    textView.setMinHeight((int) handler.getMinHeight());
                }
                if (handler.getLineSpacing() > 0) {
                    textView.setLineSpacing(handler.getLineSpacing(), 1f);
                }
                if (handler.getPaddingStart() > 0 || handler.getPaddingEnd() > 0) {
                    // Padding only ever grows: with a handler start of 12 and a view start of 16,
                    // 16 is kept.
                    textView.setPaddingRelative(
                            Math.max(handler.getPaddingStart(), textView.getPaddingStart()), textView.getPaddingTop(),
                            Math.max(handler.getPaddingEnd(), textView.getPaddingEnd()), textView.getPaddingBottom());
                }
            }
            toast.setView(view);
        }
        // Without a request, the toast keeps the platform's default position.
        if (request != null) {
            toast.setGravity(request.gravity, request.xOffset, request.yOffset);
            toast.setMargin(request.horizontalMargin, request.verticalMargin);
        }
        // The duration is set here for both kinds of toast, including the bare one that was not
        // built by makeText.
        toast.setDuration(duration);
        current = toast;
        toast.show();
    }
}
