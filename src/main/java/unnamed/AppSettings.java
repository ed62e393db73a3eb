package unnamed;

/**
 * Gives the app's UI flags ({@link AppPreferences}), shared with {@link AppHolder}.
 */
public final class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public AppPreferences getPreferences() {
        return AppHolder.getInstance().getPreferences();
    }
}
