package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Builds the view a toast shows, and the size and spacing values applied to it. The defaults of
 * the size values come from {@link ViewDefaults}.
 */
public interface ToastHandler<V extends View> {

    V createView(Context context);

    int getMinWidth();

    float getMinHeight();

    float getLineSpacing();

    int getPaddingStart();

    int getPaddingEnd();
}
