/*
 * List of keyed items whose methods synchronize on the instance, with additions rejected when the
 * key is already present.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

public abstract class KeyedCollection<T extends Keyed> {

    public final ArrayList<T> items = new ArrayList<>();

    public synchronized T getAt(int index) {
        if (index >= 0 && index < this.items.size()) {
            return this.items.get(index);
        }
        return null;
    }

    /**
     * Returns false for a null item or for one whose key matches an existing key; TextUtils.equals
     * counts two null keys as equal. The scan does not stop at a match.
     */
    public synchronized boolean addIfAbsent(T item) {
        boolean exists = false;
        for (T subscribable : this.items) {
            if (item != null && TextUtils.equals(item.getKey(), subscribable.getKey())) {
                exists = true;
            }
        }
        if (!exists && item != null)
            return items.add(item);
        return false;
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized void clear() {
        items.clear();
    }
}
