/*
 * Keeps groups of values under keys, each group a stack, with the groups linked in a circular list
 * around a sentinel. get moves a key's group to the front and pops its newest value, while put
 * appends to a group and places new groups at the tail. removeLast walks from the tail toward the
 * front, returning the first value found and dropping empty groups on the way, so groups last
 * touched by get are emptied last. When an equal key is already stored, the key passed in is
 * handed back through offer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupedLinkedMap<K extends Poolable, V> {
    /**
     * Sentinel of the circular list: head.next is the front and head.prev the tail; it has no key
     * and is never unlinked.
     */
    private final Entry2<K, V> head = new Entry2<>();
    private final Map<K, Entry2<K, V>> entries = new HashMap<>();

    /**
     * Works on a new entry too, because a fresh node points to itself and unlinking it changes
     * nothing.
     */
    private void makeHead(final Entry2<K, V> entry) {
        unlink(entry);
        entry.prev = head;
        entry.next = head.next;
        link(entry);
    }

    private void makeTail(final Entry2<K, V> entry) {
        unlink(entry);
        entry.prev = head.prev;
        entry.next = head;
        link(entry);
    }

    private static <K, V> void unlink(final Entry2<K, V> entry) {
        final Entry2<K, V> prev = entry.prev;
        final Entry2<K, V> next = entry.next;
        prev.next = next;
        next.prev = prev;
    }

    private static <K, V> void link(final Entry2<K, V> entry) {
        entry.next.prev = entry;
        entry.prev.next = entry;
    }

    public V get(final K key) {
        Entry2<K, V> entry = entries.get(key);
        if (entry == null) {
            // A missing key still gets an empty group at the front, so this call returns null but
            // the key is now tracked.
            entry = new Entry2<>(key);
            entries.put(key, entry);
        } else {
            key.offer();
        }
        makeHead(entry);
        return entry.removeLast();
    }

    public void put(final K key, final V value) {
        Entry2<K, V> entry = entries.get(key);
        if (entry == null) {
            entry = new Entry2<>(key);
            // New groups go to the tail, which removeLast visits first: put(A,1) then put(B,2)
            // gives head, A, B, and removeLast returns 2 from B.
            makeTail(entry);
            entries.put(key, entry);
        } else {
            key.offer();
        }
        entry.add(value);
    }

    public V removeLast() {
        Entry2<K, V> last = head.prev;
        // Entry2 does not override equals, so this stops by identity on reaching the sentinel.
        while (!last.equals(head)) {
            final V removed = last.removeLast();
            if (removed != null) {
                return removed;
            } else {
                // Empty groups are dropped and their keys handed back.
                unlink(last);
                entries.remove(last.key);
                last.key.offer();
            }
            // Reading prev after unlink still works, since unlink changes only the neighbours and
            // leaves this node's links as they were.
            last = last.prev;
        }
        return null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        Entry2<K, V> current = head.next;
        while (!current.equals(head)) {
            hadAtLeastOneItem = true;
            sb.append('{').append(current.key).append(':').append(current.size()).append("}, ");
            current = current.next;
        }
        if (hadAtLeastOneItem) {
            // Drops the trailing comma and space after the last group.
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.append(" )").toString();
    }

    private static class Entry2<K, V> {
        final K key;
        Entry2<K, V> prev = this;
        Entry2<K, V> next = this;
        private List<V> values;

        Entry2() {
            this(null);
        }

        Entry2(final K key) {
            this.key = key;
        }

        public void add(final V value) {
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(value);
        }

        public V removeLast() {
            final int valueSize = size();
            return valueSize > 0 ? values.remove(valueSize - 1) : null;
        }

        public int size() {
            return values != null ? values.size() : 0;
        }
    }
}
