/*
 * Adds a HashMap index over the linked map's nodes so that find resolves a key by hash lookup
 * instead of walking the list. putIfAbsent appends a node and records it in the index, and remove
 * drops the key from both the list and the index.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class KeyedCache<K, V> extends ModifiableLinkedMap<K, V> {
    private HashMap<K, ModifiableLinkedMap.Node<K, V>> cache = new HashMap<>();

    @Override
    protected Node<K, V> find(K k) {
        return cache.get(k);
    }

    public boolean contains(K k) {
        return cache.containsKey(k);
    }

    @Override
    public V putIfAbsent(K k, V v) {
        Node<K, V> find = find(k);
        if (find != null) {
            return find.value;
        }
        cache.put(k, append(k, v));
        return null;
    }

    @Override
    public V remove(K k) {
        V remove = super.remove(k);
        cache.remove(k);
        return remove;
    }

    public Map.Entry<K, V> getEntryPair(K k) {
        if (contains(k)) {
            return cache.get(k).previous;
        }
        return null;
    }
}
