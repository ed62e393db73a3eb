package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text helpers of lists and downloads.
 */
public final class TextStyler {
    private TextStyler() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Colours every occurrence of [keyword] (ignoring case) in the text the view shows. An empty
     * keyword leaves the text plain.
     */
    public static void highlightKeyword(TextView view, String keyword, int color) {
        if (view == null) {
            return;
        }
        CharSequence text = view.getText();
        if (text == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        String lower = text.toString().toLowerCase();
        String key = keyword.toLowerCase();
        int from = 0;
        int index;
        while ((index = lower.indexOf(key, from)) >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + key.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + key.length();
        }
        view.setText(spannable);
    }
}
