/*
 * Exposes one style resource id as a static constant.
 */
package unnamed;

public final class ThemeRes {
    public static final int themeStyle = R.style.ThemeResStyle;
}
