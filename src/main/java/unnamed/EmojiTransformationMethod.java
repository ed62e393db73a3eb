/*
 * Wraps another TransformationMethod so that the delegate's output, or the raw source when no
 * delegate is set, is run through EmojiCompat. Focus callbacks are forwarded to the delegate only
 * when one exists.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/** TransformationMethod that wraps the delegate with a new emoji transformation */
class EmojiTransformationMethod implements TransformationMethod {

    private final TransformationMethod delegate;

    EmojiTransformationMethod(TransformationMethod delegate) {
        this.delegate = delegate;
    }

    public TransformationMethod getDelegate() {
        return delegate;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // In the layout editor the source is returned untouched, and neither the delegate nor
        // EmojiCompat is called.
        if (view.isInEditMode()) {
            return source;
        }
        CharSequence transformed =
                delegate != null ? delegate.getTransformation(source, view) : source;
        // Emoji processing happens only when EmojiCompat reports load state 1; in any other state
        // the delegate's output is returned unchanged.
        if (transformed != null
                && EmojiCompat.get().getLoadState() == 1) {
            transformed = EmojiCompat.get().process(transformed);
        }
        return transformed;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
            Rect previouslyFocusedRect) {
        if (delegate != null) {
            delegate.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
