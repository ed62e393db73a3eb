/*
 * Holds a zero constant and a one-element orientation attribute array.
 */
package unnamed;

public final class ViewAttrs {
    public static final int noValue = 0;
    public static final int[] orientationAttrs = {android.R.attr.orientation};
}
