package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract<I, O> {
    public abstract Intent createIntent(Context context, @SuppressLint({"UnknownNullness"}) I input);

    @SuppressLint({"UnknownNullness"})
    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * Returns null by default; a subclass overrides this to supply an Output holding a result
     * available at once.
     */
    public Output<O> getSynchronousResult(Context context, @SuppressLint({"UnknownNullness"}) I input) {
        return null;
    }

    public static final class Output<T> {
        @SuppressLint({"UnknownNullness"})
        private final T value;

        public Output(@SuppressLint({"UnknownNullness"}) T value) {
            this.value = value;
        }

        @SuppressLint({"UnknownNullness"})
        public T getValue() {
            return this.value;
        }
    }
}
