/*
 * Keeps key/value entries in insertion order as a doubly linked list, finding keys by a linear
 * equals scan from the head. Every iterator it hands out is recorded as a removal listener in a
 * weak map. remove notifies each one before unlinking the node, so iteration can continue after
 * removals made mid-walk. Because the map holds iterators only weakly, iterators the caller drops
 * stop being notified once collected.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public class ModifiableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    interface NodeRemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Immutable entry and list link; keys and values must be non-null because equals, hashCode and
     * find call methods on them.
     */
    static class Node<K, V> implements Map.Entry<K, V> {

        final K key;
        final V value;

        Node<K, V> previous, next;

        Node(K k, V v) {
            key = k;
            value = v;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof Node))
                return false;

            Node<K, V> e = (Node<K, V>) other;
            return (!key.equals(e.key) || !value.equals(e.value)) ? false : true;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        /**
         * XOR of key and value hashes, the same formula Map.Entry uses for non-null parts.
         */
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public V setValue(V object) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * The eldest node; null exactly when tail is null and the list is empty.
     */
    Node<K, V> head;
    private Node<K, V> tail;
    /**
     * Only the keys matter; the Boolean values are never read.
     */
    private WeakHashMap<NodeRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<NodeRemovalListener<K, V>, Boolean>();

    private int count = 0;

    public ModifiableLinkedMap() {
        super();
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        ReverseIterator<K, V> it = new ReverseIterator<K, V>(tail, head);
        iterators.put(it, false);
        return it;
    }

    public Entry<K, V> eldest() {
        return head;
    }

    /**
     * Linear scan, O(size); returns null when no key matches.
     */
    protected Node<K, V> find(K key) {
        Node<K, V> entry = head;
        while (entry != null && !entry.key.equals(key))
            entry = entry.next;
        return entry;
    }

    public AllEntriesIterator ascendingIterator() {
        AllEntriesIterator it = new AllEntriesIterator();
        iterators.put(it, false);
        return it;
    }

    /**
     * Unbounded walk that re-reads head and next links on each step, so it also visits entries
     * appended after it was created; started means the next call to next() must begin at head.
     */
    private class AllEntriesIterator implements Iterator<Map.Entry<K, V>>, NodeRemovalListener<K, V> {
        private Node<K, V> current;
        private boolean started = true;

        /**
         * Runs before the node is unlinked, so current.previous is still valid. Example: with
         * A,B,C and current at B, removing B moves current to A, and next() then returns A.next,
         * which is C once B is unlinked. If the removed node was head, current becomes null and
         * started restarts the walk at the new head.
         */
        @Override
        public void onNodeRemoved(Node<K, V> node) {
            if (node == current) {
                current = current.previous;
                started = current == null;
            }
        }

        @Override
        public Entry<K, V> next() {
            if (started) {
                started = false;
                current = head;
            } else {
                // Past the end this returns null instead of throwing.
                current = current != null ? current.next : null;
            }
            return current;
        }

        @Override
        public boolean hasNext() {
            if (started)
                return head != null;
            return !(current == null || current.next == null);
        }
    }

    public Entry<K, V> newest() {
        return tail;
    }

    /**
     * Does no duplicate check; putIfAbsent does the find before calling this.
     */
    protected Node<K, V> append(K key, V value) {
        Node<K, V> entry = new Node<K, V>(key, value);
        count++;

        if (tail == null) {
            head = tail = entry;
        } else {
            tail.next = entry;
            entry.previous = tail;
            tail = entry;
        }
        return entry;
    }

    /**
     * An existing value is kept, not replaced; null means the pair was appended.
     */
    public V putIfAbsent(K key, V value) {
        Node<K, V> entry = find(key);
        if (entry != null) {
            return entry.value;
        }
        append(key, value);
        return null;
    }

    public V remove(K key) {
        Node<K, V> entry = find(key);
        if (entry == null)
            return null;
        count--;

        // Listeners are told before relinking so they can still follow the removed node's previous
        // and next links.
        if (!iterators.isEmpty()) {
            for (NodeRemovalListener<K, V> it : iterators.keySet()) {

                it.onNodeRemoved(entry);
            }
        }

        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            head = entry.next;
        }

        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            tail = entry.previous;
        }
        // Clearing the removed node's links keeps it from holding on to live neighbours.
        entry.next = null;
        entry.previous = null;

        return entry.value;
    }

    /**
     * Sums entry hashes; each call creates and registers a fresh iterator.
     */
    public int hashCode() {
        int hash = 0;
        for (Entry<K, V> item : this) {
            hash += item.hashCode();
        }
        return hash;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Bounded from the current head to the current tail, so entries appended after this call
        // are not visited.
        ForwardIterator<K, V> it = new ForwardIterator<K, V>(head, tail);
        iterators.put(it, false);
        return it;
    }

    public int size() {
        return count;
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");
        Iterator<Map.Entry<K, V>> it = iterator();
        while (it.hasNext()) {
            buffer.append(it.next().toString());
            if (it.hasNext()) {
                buffer.append(", ");
            }
        }
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Order-sensitive: same size, then equal entries pairwise in iteration order.
     */
    public boolean equals(final Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ModifiableLinkedMap)) {
            return false;
        }

        ModifiableLinkedMap<K, V> other = (ModifiableLinkedMap<K, V>) object;

        if (this.size() != other.size()) {
            return false;
        }
        Iterator<Entry<K, V>> i1 = this.iterator();
        Iterator<?> i2 = other.iterator();
        Entry<K, V> e1;
        Object e2;
        while (i1.hasNext() && i2.hasNext()) {
            e1 = i1.next();
            e2 = i2.next();
            if (e1 == null && e2 != null) {
                return false;
            }
            if (e1 != null && !e1.equals(e2)) {
                return false;
            }
        }
        return !(i1.hasNext() || i2.hasNext());
    }

    /**
     * Walks from next through end inclusive in one direction; next is the node to return next and
     * becomes null once end has been returned.
     */
    private static abstract class BoundedIterator<K, V> implements Iterator<Map.Entry<K, V>>, NodeRemovalListener<K, V> {
        Node<K, V> next;
        Node<K, V> end;

        BoundedIterator(Node<K, V> next, Node<K, V> end) {
            this.end = end;
            this.next = next;
        }

        private Node<K, V> computeNext() {
            // An end of null covers an empty list and an iterator closed by removal.
            if (next == end || end == null) {
                return null;
            } else {
                return previousInDirection(next);
            }
        }

        abstract Node<K, V> previousInDirection(Node<K, V> instance);

        abstract Node<K, V> nextInDirection(Node<K, V> instance);

        /**
         * Example: walking forward over A,B,C with next at B and end at C, removing C moves end
         * back to B, so B is still returned and iteration then stops. Removing the node that is
         * both next and end ends iteration at once.
         */
        @Override
        public void onNodeRemoved(Node<K, V> node) {
            if (end == node && node == next) {
                next = null;
                end = null;
            }
            if (end == node) {
                end = nextInDirection(end);
            }
            if (next == node) {
                next = computeNext();
            }
        }

        /**
         * Returns null when exhausted rather than throwing.
         */
        @Override
        public Entry<K, V> next() {
            Node<K, V> currentNext = next;
            next = computeNext();
            return currentNext;
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }
    }

    static class ForwardIterator<K, V> extends BoundedIterator<K, V> {
        ForwardIterator(Node<K, V> next, Node<K, V> end) {
            super(next, end);
        }

        @Override
        Node<K, V> previousInDirection(Node<K, V> current) {
            return current.next;
        }

        @Override
        Node<K, V> nextInDirection(Node<K, V> instance) {
            return instance.previous;
        }
    }

    /**
     * Created by descendingIterator with next at the tail and end at the head, so it walks newest
     * to eldest.
     */
    private static class ReverseIterator<K, V> extends BoundedIterator<K, V> {
        ReverseIterator(Node<K, V> next, Node<K, V> end) {
            super(next, end);
        }

        @Override
        Node<K, V> previousInDirection(Node<K, V> current) {
            return current.previous;
        }

        @Override
        Node<K, V> nextInDirection(Node<K, V> instance) {
            return instance.next;
        }

    }
}
