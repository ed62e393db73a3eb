package unnamed;

/**
 * Gives the app's UI flags ({@link AppPreferences}), shared with {@link AppHolder}.
 */
public final class PreferencesHolder {
    private static final PreferencesHolder INSTANCE = new PreferencesHolder();

    private PreferencesHolder() {
    }

    public static PreferencesHolder getInstance() {
        return INSTANCE;
    }

    public AppPreferences getAppPreferences() {
        return AppHolder.getInstance().getPreferences();
    }
}
