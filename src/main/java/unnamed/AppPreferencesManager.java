package unnamed;

/**
 * Gives the app's UI flags ({@link AppPreferences}), shared with {@link AppHolder}.
 */
public final class AppPreferencesManager {
    private static final AppPreferencesManager INSTANCE = new AppPreferencesManager();

    private AppPreferencesManager() {
    }

    public static AppPreferencesManager getInstance() {
        return INSTANCE;
    }

    public AppPreferences getPreferences() {
        return AppHolder.getInstance().getPreferences();
    }
}
