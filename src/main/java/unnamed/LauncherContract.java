package unnamed;

/**
 * The presenter of the launcher and login screens: logs in with the saved account (or WeChat),
 * or sends the user to the login screen.
 */
public interface LauncherContract {
    /** Logs in with the saved account and password. */
    void login();

    /** Auto-login on start: the saved account's login. */
    default void autoLogin() {
        login();
    }

    void loginByWechat(String wxCode);

    void navigateToLogin();

    void reset();
}
