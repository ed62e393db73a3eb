/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.utils;

/** A pooled float point (x, y). */
public class MPPointF extends ObjectPool.Poolable {
    @SuppressWarnings("unchecked")
    private static final ObjectPool<MPPointF> pool = ObjectPool.create(32, new MPPointF(0, 0));

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        MPPointF p = pool.get();
        p.x = x;
        p.y = y;
        return p;
    }

    public static MPPointF getInstance() {
        return getInstance(0f, 0f);
    }

    public static MPPointF getInstance(MPPointF copy) {
        return getInstance(copy.x, copy.y);
    }

    public static void recycleInstance(MPPointF instance) {
        pool.recycle(instance);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    protected ObjectPool.Poolable instantiate() {
        return new MPPointF(0, 0);
    }
}
