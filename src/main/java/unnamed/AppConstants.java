package unnamed;

/**
 * App-wide constants.
 */
public final class AppConstants {
    /** Name shown for a phone number that a web page offers to call, when the app name is absent. */
    public static final String DEFAULT_TEL_NAME = "客服电话";

    private AppConstants() {
    }
}
