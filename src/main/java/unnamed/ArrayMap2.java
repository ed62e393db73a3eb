/*
 * Map on top of e1 whose entry, key and value views all come from one d1 subclass, built on first
 * use. That subclass holds no data of its own: every callback it overrides reads this map's fields
 * or calls back into clear, put, f, h, k or l on this map. putAll passes c plus the incoming size
 * to c before inserting anything.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap2<K, V> extends e1<K, V> implements Map<K, V> {

    public ArrayMap2() {
    }

    public ArrayMap2(int capacity) {
        super(capacity);
    }

    public ArrayMap2(e1 map) {
        super(map);
    }

    /**
     * Null until getCollections first runs; after that the same instance backs every view returned
     * by entrySet, keySet and values.
     */
    d1<K, V> collectionsView;

    private d1<K, V> getCollections() {
        if (collectionsView == null) {
            collectionsView = new d1<K, V>() {
                @Override
                protected void a() {
                    ArrayMap2.this.clear();
                }

                @Override
                protected Object b(int index, int offset) {
                    // Each index spans two adjacent slots of b, so index 2 with offset 1 reads
                    // slot (2 << 1) + 1 = 5.
                    return ArrayMap2.this.b[(index << 1) + offset];
                }

                @Override
                protected Map<K, V> c() {
                    return ArrayMap2.this;
                }

                @Override
                protected int d() {
                    return ArrayMap2.this.c;
                }

                @Override
                protected int e(Object v) {
                    return ArrayMap2.this.f(v);
                }

                @Override
                protected int f(Object v) {
                    return ArrayMap2.this.h(v);
                }

                @Override
                protected void g(K k, V v) {
                    ArrayMap2.this.put(k, v);
                }

                @Override
                protected void h(int index) {
                    ArrayMap2.this.k(index);
                }

                @Override
                protected V i(int index, V v) {
                    return ArrayMap2.this.l(index, v);
                }
            };
        }
        return collectionsView;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return getCollections().l();
    }

    @Override
    public Set<K> keySet() {
        return getCollections().m();
    }

    public boolean removeAllKeys(Collection<?> collection) {
        return d1.p(this, collection);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // The argument is the current c plus the incoming size, so a c of 3 and a 4-entry map pass
        // 7, before any put runs.
        c(c+map.size());
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection<V> values() {
        return getCollections().n();
    }
}
