/*
 * Implements the three LauncherView callbacks with empty bodies, so each call does nothing.
 */
package unnamed;

public class NoOpLoginCallback implements LauncherView {
    @Override
    public void loginFailed(int code, String msg) {

    }

    @Override
    public void goLoginActivity() {

    }
    @Override
    public void showMessage(int type, int id, String message) {

    }
}
