/*
 * Named option with a default value and an updater that writes the key's bytes and a value into a
 * MessageDigest; equality and hashing use only the key string.
 */
package com.bumptech.glide.load;

import java.security.MessageDigest;

import unnamed.Preconditions;

public final class h<T> {
    /**
     * No-op updater used by e and f, so values of such options never change a digest.
     */
    private static final b<Object> e = new b<Object>() {
        @Override
        public void a(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        }
    };
    /**
     * The key bytes are encoded lazily, and volatile publishes the array; concurrent first calls
     * just encode the same content twice.
     */
    private volatile byte[] d;
    private final T a;
    private final String c;
    private final b<T> b;

    public interface b<T> {
        void a(byte[] keyBytes, T value, MessageDigest messageDigest);
    }

    public static <T> h<T> e(String key) {
        return new h<>(key, null, h.b());
    }

    public static <T> h<T> f(String key, T defaultValue) {
        return new h<>(key, defaultValue, h.b());
    }

    public static <T> h<T> a(String key, T defaultValue, b<T> updater) {
        return new h<>(key, defaultValue, updater);
    }

    private h(String key, T defaultValue, b<T> updater) {
        Preconditions.checkNotEmpty(key);
        this.c = key;
        this.a = defaultValue;
        Preconditions.checkNotNull(updater);
        this.b = updater;
    }

    public T c() {
        return this.a;
    }

    private byte[] d() {
        if (this.d == null) {
            this.d = this.c.getBytes(Key.CHARSET);
        }
        return this.d;
    }

    public void g(T o, MessageDigest messageDigest) {
        this.b.a(d(), o, messageDigest);
    }

    @Override
    public int hashCode() {
        return this.c.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Options with the same key are equal whatever their default or updater, so a map keyed by
        // them holds one value per key.
        if (o instanceof h) {
            return this.c.equals(((h) o).c);
        }
        return false;
    }

    @Override
    public String toString() {
        return "Option{key='" + this.c + '\'' + '}';
    }

    private static <T> b<T> b() {
        return (b<T>) e;
    }
}
