package unnamed;

import android.widget.TextView;

/**
 * Sets a bound text only when it changed, so the view is not laid out again for the same text.
 */
public final class TextBindingUtil {
    private TextBindingUtil() {
    }

    public static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        CharSequence old = view.getText();
        if (text == old || (text == null && (old == null || old.length() == 0))) {
            return;
        }
        if (text != null && old != null && text.toString().contentEquals(old)) {
            return;
        }
        view.setText(text);
    }
}
