/*
 * A clickable text span that, when tapped, hands its fixed position and a Bundle carrying its span
 * id to a listener.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 无障碍专用的ClickableSpan
 */
public final class AccessibilityClickableSpan extends ClickableSpan {
    private final int mSpanId;
    private final SpanClickListener mListener;
    private final int position;

    public AccessibilityClickableSpan(int spanId, SpanClickListener listener,int position) {
        mSpanId = spanId;
        mListener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View widget) {
        // The id travels under the key ACCESSIBILITY_CLICKABLE_SPAN_ID, and position is passed as
        // a separate argument. The tapped widget is not used.
        Bundle args = new Bundle();
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID",
                mSpanId);
        mListener.onSpanClick(position,args);
    }
}
