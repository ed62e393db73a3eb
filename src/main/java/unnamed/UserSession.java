package unnamed;

/**
 * The shop session of the voice upload: its cookie is the one CookieHelper reads.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public String getCookie() {
        return CookieHelper.getInstance().getCookie();
    }
}
