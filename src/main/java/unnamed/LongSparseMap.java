/*
 * Maps long keys to values using two parallel arrays that are kept sorted by key and searched by
 * binary search. Deletion only marks a value with the DELETED sentinel and sets needsCompaction.
 * Compaction happens lazily in size, keyAt, valueAt and indexOfKey, and before growing in put and
 * insert. Lookups by key work without compacting because deleted slots keep their keys. put
 * appends directly when the key is above the last one and otherwise falls back to insert.
 */
package unnamed;

public class LongSparseMap<E> implements Cloneable {
    /**
     * Sentinel marking a removed slot, compared by identity.
     */
    private static final Object DELETED = new Object();
    private boolean needsCompaction = false;
    private long[] keys;
    private Object[] values;
    /**
     * Count of used slots, including DELETED ones until compaction.
     */
    private int size;

    public LongSparseMap() {
        this(10);
    }

    /**
     * Slides live entries down over deleted ones and keeps key order. Example: values [a, DELETED,
     * c] become [a, c] with size 2, and the vacated value slot is nulled so it holds no reference.
     */
    private void compact() {
        final int n = size;
        final long[] keys = this.keys;
        final Object[] values = this.values;
        int o = 0;
        for (int i = 0; i < n; i++) {
            final Object v = values[i];
            if (v != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = v;
                    values[i] = null;
                }
                o++;
            }
        }
        needsCompaction = false;
        this.size = o;
    }

    public void put(long key, E value) {
        int n = this.size;
        // A key not above the last stored key needs a sorted position or a replacement, so insert
        // handles it; larger keys can simply be appended.
        if (n != 0 && key <= this.keys[n - 1]) {
            this.insert(key, value);
        } else {
            // Compacting first may free room and avoid growing the arrays.
            if (this.needsCompaction && n >= this.keys.length) {
                this.compact();
            }

            int o = this.size;
            if (o >= this.keys.length) {
                // Grows to ArrayUtils.idealArraySize(size + 1) and copies both arrays.
                int n2 = ArrayUtils.idealArraySize(o + 1);
                long[] nkeys = new long[n2];
                Object[] nvalues = new Object[n2];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;
                this.values = nvalues;
            }

            this.keys[o] = key;
            this.values[o] = value;
            ++o;
            this.size = o;
        }

    }

    /**
     * Values are nulled to drop references; keys stay in place and are ignored once size is 0.
     */
    public void clear() {
        int n = this.size;
        Object[] values = this.values;

        for (int i = 0; i < n; ++i) {
            values[i] = null;
        }

        this.size = 0;
        this.needsCompaction = false;
    }


    @Override
    public LongSparseMap<E> clone() {
        LongSparseMap<E> clone = null;

        try {
            // The arrays are copied so the clone can change independently, but the stored value
            // objects are shared.
            clone = (LongSparseMap) super.clone();
            clone.keys = (long[]) this.keys.clone();
            clone.values = (Object[]) this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }


    public E get(long key) {
        return this.getOrDefault(key, (E) null);
    }


    public E getOrDefault(long key, E valueIfKeyNotFound) {
        // Deleted slots keep their key, so a hit on a DELETED value reports the default.
        int i = ArrayUtils.binarySearch(this.keys, this.size, key);
        return i >= 0 && this.values[i] != DELETED ? (E) this.values[i] : valueIfKeyNotFound;
    }


    public int indexOfKey(long key) {
        if (this.needsCompaction) {
            this.compact();
        }

        return ArrayUtils.binarySearch(this.keys, this.size, key);
    }


    /**
     * Index counts positions after compaction, in ascending key order.
     */
    public long keyAt(int index) {
        if (this.needsCompaction) {
            this.compact();
        }

        return this.keys[index];
    }

    public void insert(long key, E value) {
        // A negative search result is the complement of the insertion point. Example: with keys
        // [2, 5, 9], key 7 misses and ~i is 2, so 9 moves to index 3 and 7 lands at 2.
        int i = ArrayUtils.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            this.values[i] = value;
        } else {
            i = ~i;
            // A deleted slot at the insertion point can take the key directly, because the key
            // still sorts between its neighbours.
            if (i < this.size && this.values[i] == DELETED) {
                this.keys[i] = key;
                this.values[i] = value;
            } else {
                // Compaction shifts positions, so the insertion point is searched again.
                if (this.needsCompaction && this.size >= this.keys.length) {
                    this.compact();
                    i = ~ArrayUtils.binarySearch(this.keys, this.size, key);
                }

                if (this.size >= this.keys.length) {
                    int n = ArrayUtils.idealArraySize(this.size + 1);
                    long[] nkeys = new long[n];
                    Object[] nvalues = new Object[n];
                    System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                    System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                    this.keys = nkeys;
                    this.values = nvalues;
                }

                if (this.size - i != 0) {
                    System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
                    System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
                }

                this.keys[i] = key;
                this.values[i] = value;
                ++this.size;
            }
        }

    }

    public void delete(long key) {
        int i = ArrayUtils.binarySearch(this.keys, this.size, key);
        // Only a live entry is marked, so repeated deletes of the same key change nothing.
        if (i >= 0 && this.values[i] != DELETED) {
            this.values[i] = DELETED;
            this.needsCompaction = true;
        }

    }


    /**
     * The index is applied to the raw arrays without compacting first, unlike keyAt and valueAt.
     */
    public void removeAt(int index) {
        if (this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.needsCompaction = true;
        }
    }


    public int size() {
        if (this.needsCompaction) {
            this.compact();
        }

        return this.size;
    }


    public E valueAt(int index) {
        if (this.needsCompaction) {
            this.compact();
        }

        return (E) this.values[index];
    }


    @Override
    public String toString() {
        // size() compacts first, so the loop below reads this.size and indices after compaction.
        if (this.size() <= 0) {
            return "{}";
        } else {
            StringBuilder buffer = new StringBuilder(this.size * 28);
            buffer.append('{');

            for (int i = 0; i < this.size; ++i) {
                if (i > 0) {
                    buffer.append(", ");
                }

                long key = this.keyAt(i);
                buffer.append(key);
                buffer.append('=');
                E value = this.valueAt(i);
                // A map stored inside itself prints as "(this Map)" instead of recursing into its
                // own toString.
                if (value != this) {
                    buffer.append(value);
                } else {
                    buffer.append("(this Map)");
                }
            }

            buffer.append('}');
            return buffer.toString();
        }
    }

    /**
     * Zero capacity shares the empty arrays from ArrayUtils; any other capacity is rounded by
     * idealArraySize.
     */
    public LongSparseMap(int capacity) {
        if (capacity == 0) {
            this.keys = ArrayUtils.EMPTY_LONGS;
            this.values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            capacity = ArrayUtils.idealArraySize(capacity);
            this.keys = new long[capacity];
            this.values = new Object[capacity];
        }

    }
}
