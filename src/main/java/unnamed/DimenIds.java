package unnamed;

/**
 * Dimensions of the web screens (res/values/web.xml).
 */
public final class DimenIds {
    private DimenIds() {
    }

    /** The least height of the soft keyboard that SoftInputAdjuster reckons with. */
    public static final int minKeyboardHeight = R.dimen.web_min_keyboard_height;
}
