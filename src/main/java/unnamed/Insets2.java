package unnamed;

import android.graphics.Rect;

/**
 * Immutable set of four edge insets. Equality is by value, so instances compare equal even when
 * they are not shared.
 */
public final class Insets2 {

    /**
     * An instance with all zeros.
     */
    public static final Insets2 EMPTY = new Insets2(0, 0, 0, 0);

    private Insets2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }


    /**
     * Takes the larger value on each side. For example, (10,0,5,0) and (4,8,5,0) give (10,8,5,0).
     */
    public static Insets2 union(Insets2 a, Insets2 b) {
        return Insets2.of(Math.max(a.left, b.left), Math.max(a.top, b.top), Math.max(a.right, b.right), Math.max(a.bottom, b.bottom));
    }


    public static Insets2 of(int left, int top, int right, int bottom) {
        // The OR is zero only when all four values are zero, including negative ones. In that case
        // the shared EMPTY instance is returned instead of a new object.
        if ((left | top | right | bottom) == 0) {
            return EMPTY;
        } else {
            return new Insets2(left, top, right, bottom);
        }
    }

    /**
     * The left inset from the origin.
     */
    public final int left;

    /**
     * The top inset from the origin.
     */
    public final int top;

    /**
     * The right inset from the origin.
     */
    public final int right;

    /**
     * The bottom inset from the origin.
     */
    public final int bottom;


    /**
     * Converts instance of the {@link Rect} class into {@link Insets2}.
     *
     * @param r a rect which will be converted to the insets
     * @return {@link Insets2} instance.
     */
    public static Insets2 fromRect(Rect r) {
        return Insets2.of(r.left, r.top, r.right, r.bottom);
    }

    /**
     * The platform Insets class exists only on API 29 and up, so this method and toPlatformInsets
     * must be called only there.
     */
    public static Insets2 fromInsets(android.graphics.Insets insets) {
        return Insets2.of(insets.left, insets.top, insets.right, insets.bottom);
    }


    /**
     * Determines whether the object specified by the parameter equals to this [Insets].
     *
     * @param obj the object to compare with this [Insets].
     * @return {@code true} if the given object is equal to this [Insets], otherwise {@code false}.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class is compared, so only another Insets2 can be equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Insets2 insets = (Insets2) obj;
        return bottom == insets.bottom
                && left == insets.left
                && right == insets.right
                && top == insets.top;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Fields are combined in a fixed order with 31 as the multiplier. This keeps equal insets
        // at equal hashes, as equals requires.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }


    /**
     * Returns string representation of this [Insets].
     */
    @Override
    public String toString() {
        return "Insets{"
                + "left=" + left
                + ", top=" + top
                + ", right=" + right
                + ", bottom=" + bottom
                + '}';
    }


    public android.graphics.Insets toPlatformInsets() {
        return android.graphics.Insets.of(left, top, right, bottom);
    }
}
