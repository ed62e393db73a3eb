package unnamed;

/**
 * 带池化功能的点 (x, y)。
 */
public class PooledPoint extends oi0.a {

    /**
     * A pool of 32 points, created from a (0, 0) template.
     */
    private static oi0<PooledPoint> pool = oi0.a(32, new PooledPoint(0, 0));
    static {
        pool.g(0.5f);
    }

    /**
     * x值
     */
    public float x;
    /**
     * y值
     */
    public float y;

    public PooledPoint() {
    }

    public PooledPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @return 返回实例。
     */
    public static PooledPoint obtain() {
        return pool.b();
    }

    /**
     * @param aX aX值
     * @param aY aY值
     * @return 池中的实例。
     */
    public static PooledPoint obtainAt(float aX, float aY) {
        // Both fields are set because an instance from the pool may still hold earlier
        // coordinates.
        final PooledPoint result = pool.b();
        result.x = aX;
        result.y = aY;
        return result;
    }

    /**
     * Creates a copy of the specified point.
     *
     * @param source source point (not {@code null})
     * @return the new point
     */
    public static PooledPoint obtainCopy(PooledPoint source) {
        // source must not be null; only its values are copied into the pooled instance.
        final PooledPoint p = pool.b();
        p.x = source.x;
        p.y = source.y;
        return p;
    }

    /**
     * 释放
     *
     * @param data 放回池中的实例
     */
    public static void recycle(final PooledPoint data) {
        pool.c(data);
    }

    @Override
    protected oi0.a a() {
        // New instances start at (0, 0).
        return new PooledPoint(0, 0);
    }

}
