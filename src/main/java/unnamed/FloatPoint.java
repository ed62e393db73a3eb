/*
 * Mutable 2D float point handed out from a shared static pool so callers can reuse instances
 * instead of allocating new ones.
 */
package unnamed;

public final class FloatPoint extends ObjectPool.Poolable {
    private static ObjectPool<FloatPoint> POOL;
    public float x;
    public float y;

    public FloatPoint() {
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static FloatPoint obtain(float x, float y) {
        // Pooled instances may still carry old coordinates, so both are overwritten before the
        // point is returned.
        FloatPoint p = POOL.acquire();
        p.x = x;
        p.y = y;
        return p;
    }

    public static void recycle(FloatPoint p) {
        POOL.release(p);
    }

    @Override
    protected ObjectPool.Poolable newInstance() {
        return new FloatPoint(0, 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        boolean isEqual = false;
        if (this == obj) {
            isEqual = true;
        } else if (obj instanceof FloatPoint) {
            FloatPoint other = (FloatPoint) obj;
            isEqual = (this.x == other.x && this.y == other.y);
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // XOR of the two bit patterns makes swapped points collide: (1,2) and (2,1) hash alike,
        // though equals still tells them apart.
        int result = Float.floatToIntBits(x);
        result ^= Float.floatToIntBits(y);
        return result;
    }

    @Override
    public String toString() {
        // Prints a point as, for example, "1.0x2.0".
        return x + "x" + y;
    }

    static {
        // The pool is set up once in the static initializer, before any obtain or recycle call can
        // use it.
        POOL = ObjectPool.create(256, new FloatPoint(0, 0));
        POOL.setReplenishPercentage(0.5f);
    }
}
