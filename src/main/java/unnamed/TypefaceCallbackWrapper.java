/*
 * Forwards a font retrieval result to an ApplyCallback until cancel is called. On failure it
 * applies the typeface given at construction instead.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceCallbackWrapper extends FontRetrievalCallback {
    private final ApplyCallback callback;
    private final Typeface typeface;
    /**
     * Once cancel sets this, neither retrieval callback reaches the ApplyCallback.
     */
    private boolean cancelled;

    public TypefaceCallbackWrapper(ApplyCallback callback, Typeface typeface) {
        this.typeface = typeface;
        this.callback = callback;
    }

    private void applyIfNotCancelled(Typeface typeface) {
        if (!cancelled) {
            callback.onApply(typeface);
        }
    }

    @Override
    public void onFontRetrievalFailed(int reasonCode) {
        applyIfNotCancelled(typeface);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        applyIfNotCancelled(typeface);
    }

    public void cancel() {
        cancelled = true;
    }

    public interface ApplyCallback {
        void onApply(Typeface typeface);
    }
}
