package unnamed;

/**
 * The theme attributes a view's theme overlay is read from: app:theme and the material theme
 * overlay.
 */
public final class ThemeAttrs {
    public static final int theme = androidx.appcompat.R.attr.theme;
    public static final int themeOverlay = com.google.android.material.R.attr.materialThemeOverlay;
}
