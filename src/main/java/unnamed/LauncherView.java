package unnamed;

import android.content.Context;

/**
 * The screen the login and start-up presenters report to: login results, messages, and the
 * switch to the login screen. Screens implement the callbacks they show.
 */
public interface LauncherView {
    void loginFailed(int code, String msg);

    void goLoginActivity();

    void showMessage(int type, int code, String message);

    default void showMessage(int type, String message) {
    }

    default void loginSuccess() {
    }

    /**
     * The context the presenter works in, or null when the view has none.
     */
    default Context getViewContext() {
        return null;
    }

    /**
     * Hands the view the presenter that drives it; a view that keeps none ignores it.
     */
    default void setPresenter(LauncherContract presenter) {
    }
}
