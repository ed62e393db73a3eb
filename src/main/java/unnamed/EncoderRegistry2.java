/*
 * Keeps encoders in registration order and returns the first whose registered class equals the
 * requested class or is a supertype of it, or null if none does; e.g. after registering Object and
 * then String, a lookup for String returns the Object entry's encoder. Both methods lock on the
 * registry.
 */
package unnamed;

import com.bumptech.glide.load.l;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry2 {
    private final List<Entry2<?>> entries = new ArrayList<>();

    public synchronized <Z> void register(Class<Z> dataClass, l<Z> encoder) {
        entries.add(new Entry2<>(dataClass, encoder));
    }

    @SuppressWarnings("unchecked")
    public synchronized <Z> l<Z> getEncoder(Class<Z> dataClass) {
        for (Entry2<?> entry : entries) {
            if (entry.handles(dataClass)) {
                return (l<Z>) entry.encoder;
            }
        }
        return null;
    }

    private static final class Entry2<T> {
        private final Class<T> dataClass;
        final l<T> encoder;

        Entry2(Class<T> dataClass, l<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        boolean handles(Class<?> dataClass) {
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }
}
