package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of UserSessionStore.SubscribeCache: the items it holds in memory. The subclass reads and
 * writes them from and to its file.
 */
public abstract class ItemListCache<T> {

    protected final List<T> items = new ArrayList<>();

    public synchronized void clear() {
        items.clear();
    }

    public synchronized void put(T item) {
        items.add(item);
    }

    public synchronized List<T> getAll() {
        return new ArrayList<>(items);
    }
}
