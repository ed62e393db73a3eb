/*
 * Map of h options to values that serves as a cache Key: updateDiskCacheKey feeds every entry
 * through its option's updater, and c falls back to the option's default when no value is stored.
 */
package com.bumptech.glide.load;

import java.security.MessageDigest;

import unnamed.ArrayMap;
import unnamed.CachedHashCodeArrayMap;

public final class i implements Key {
    private final ArrayMap<h<?>, Object> b = new CachedHashCodeArrayMap<>();

    /**
     * Binds the option's type so the stored Object can be cast for the updater.
     */
    private static <T> void f(h<T> option, Object o, MessageDigest messageDigest) {
        option.g((T) o, messageDigest);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (int i = 0; i < this.b.size(); i++) {
            f(this.b.keyAt(i), this.b.valueAt(i), messageDigest);
        }
    }

    public <T> T c(h<T> option) {
        // Uses containsKey rather than a null check, so an explicitly stored null wins over the
        // default.
        return this.b.containsKey(option) ? (T) this.b.get(option) : option.c();
    }

    public void d(i other) {
        this.b.putAll(other.b);
    }

    public <T> i e(h<T> option, T value) {
        this.b.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof i) {
            return this.b.equals(((i) o).b);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.b.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.b + '}';
    }
}
