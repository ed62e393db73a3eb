package unnamed;

/**
 * Default size values of a {@link ToastHandler}: no minimum size, no extra line spacing and no
 * extra padding, so the view keeps what createView gave it.
 */
public final class ViewDefaults {

    private ViewDefaults() {
    }

    public static int getMinWidth(ToastHandler<?> handler) {
        return 0;
    }

    public static float getMinHeight(ToastHandler<?> handler) {
        return 0f;
    }

    public static float getLineSpacing(ToastHandler<?> handler) {
        return 0f;
    }

    public static int getPaddingStart(ToastHandler<?> handler) {
        return 0;
    }

    public static int getPaddingEnd(ToastHandler<?> handler) {
        return 0;
    }
}
