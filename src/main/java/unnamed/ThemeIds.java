/*
 * Exposes the ThemeIdsTheme style resource id as one constant.
 */
package unnamed;

public final class ThemeIds {
    public static final int themeId = R.style.ThemeIdsTheme;
}
