/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.utils;

/** A pooled double point (x, y). */
public class MPPointD extends ObjectPool.Poolable {
    @SuppressWarnings("unchecked")
    private static final ObjectPool<MPPointD> pool = ObjectPool.create(64, new MPPointD(0, 0));

    public double x;
    public double y;

    private MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointD getInstance(double x, double y) {
        MPPointD p = pool.get();
        p.x = x;
        p.y = y;
        return p;
    }

    public static void recycleInstance(MPPointD instance) {
        pool.recycle(instance);
    }

    @Override
    protected ObjectPool.Poolable instantiate() {
        return new MPPointD(0, 0);
    }

    @Override
    public String toString() {
        return "MPPointD, x: " + x + ", y: " + y;
    }
}
