/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.utils;

import java.util.ArrayList;
import java.util.List;

/** A small pool of reusable objects. */
public class ObjectPool<T extends ObjectPool.Poolable> {
    private final List<T> free = new ArrayList<>();
    /**
     * The pool's size is fixed here, and currentOwnerId is never set.
     */
    private final T modelObject;
    private final int capacity;
    private float replenishPercentage = 1f;

    public static synchronized ObjectPool create(int capacity, Poolable object) {
        return new ObjectPool(capacity, object);
    }

    private ObjectPool(int capacity, T object) {
        this.capacity = capacity;
        this.modelObject = object;
    }

    public void setReplenishPercentage(float percentage) {
        replenishPercentage = Math.max(0f, Math.min(1f, percentage));
    }

    public float getReplenishPercentage() {
        return replenishPercentage;
    }

    public int getPoolCapacity() {
        return capacity;
    }

    public int getPoolCount() {
        return free.size();
    }

    @SuppressWarnings("unchecked")
    public synchronized T get() {
        // An empty pool makes a single new object here and ignores replenishPercentage, where the
        // library refills part of the pool.
        if (free.isEmpty()) {
            return (T) modelObject.instantiate();
        }
        return free.remove(free.size() - 1);
    }

    public synchronized void recycle(T object) {
        // A full pool or a repeat object is dropped silently, where the library grows the pool and
        // throws on a repeat.
        if (object != null && free.size() < capacity && !free.contains(object)) {
            free.add(object);
        }
    }

    public synchronized void recycle(List<T> objects) {
        for (T o : objects) {
            recycle(o);
        }
    }

    public abstract static class Poolable {
        public static int NO_OWNER = -1;
        int currentOwnerId = NO_OWNER;

        protected abstract Poolable instantiate();
    }
}
