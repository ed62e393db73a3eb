/*
 * Every public method passes a duration and either a text or a resource id to one of two helpers.
 * showRes resolves the id to a string and forwards it to showText, which drops empty input and
 * creates the toast on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short and long toasts from text or a string resource, shown on the main thread whatever thread
 * calls. Empty texts and a null context show nothing.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void showText(final Context context, final CharSequence text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Uses the application context so the toast does not hold on to an activity, falling back
        // to the given context when that is null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Toast needs a looper thread; off the main thread the toast is made inside a post to the
        // main handler, so it shows after messages already queued there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            mainHandler.post(() -> Toast.makeText(appContext, text, duration).show());
        }
    }

    private static void showRes(Context context, int resId, int duration) {
        // Resource id 0 is never a valid id, so it is treated as no message.
        if (context == null || resId == 0) {
            return;
        }
        // The string is resolved on the calling thread before any post.
        showText(context, context.getString(resId), duration);
    }

    public static void show(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, Context context) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showWarningToast(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_LONG);
    }
}
