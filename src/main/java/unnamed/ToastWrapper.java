/*
 * Contract for a toast-like popup: set its view, text, duration, margins and gravity, then show or
 * cancel it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public interface ToastWrapper {

    void show();

    void cancel();

    void setView(View view);

    void setDuration(int duration);

    void setMargin(float margin_x, float margin_y);

    void setGravity(int gravity, int x, int y);

    void setText(CharSequence s);

    TextView getTextView(View view);
}
