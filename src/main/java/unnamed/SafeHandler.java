package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * Calls target.handleMessage directly on this handler's thread. Only BadTokenException and
 * IllegalStateException are swallowed, and everything else still propagates.
 */
final class SafeHandler extends Handler {
    private final Handler target;

    SafeHandler(Handler target) {
        this.target = target;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            this.target.handleMessage(message);
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            e.printStackTrace();
        }

    }
}
