/*
 * Maps data classes to encoders in registration order, and both methods are synchronized on the
 * registry. A lookup returns the first entry whose class equals the requested class or is a
 * supertype of it. For example, an encoder registered for Object ahead of one for String would be
 * returned for String. A null result means no entry matched.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {
    private final List<Entry2<?>> entries = new ArrayList<>();

    public synchronized <T> void register(@NonNull Class<T> dataClazz, @NonNull com.bumptech.glide.load.d<T> encoder) {
        entries.add(new Entry2<>(dataClazz, encoder));
    }

    @Nullable
    public synchronized <T> com.bumptech.glide.load.d<T> getEncoder(@NonNull Class<T> dataClazz) {
        for (Entry2<?> entry : entries) {
            if (entry.handles(dataClazz)) {
                return (com.bumptech.glide.load.d<T>) entry.encoder;
            }
        }
        return null;
    }

    private static final class Entry2<T> {
        private final Class<T> dataClazz;
        final com.bumptech.glide.load.d<T> encoder;

        Entry2(@NonNull Class<T> dataClazz, @NonNull com.bumptech.glide.load.d<T> encoder) {
            this.dataClazz = dataClazz;
            this.encoder = encoder;
        }

        boolean handles(@NonNull Class<?> candidate) {
            return dataClazz.isAssignableFrom(candidate);
        }
    }
}
