package unnamed;

import android.content.Context;

/**
 * Short toasts of the JS SDK handlers: the same as ToastUtils.show (any thread; empty text or a
 * null context shows nothing).
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(String text, Context context) {
        ToastUtils.show(text, context);
    }
}
