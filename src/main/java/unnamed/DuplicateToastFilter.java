package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Drops a message equal to the previous one while that one is still on screen (the short toast
 * duration), so repeated taps do not stack the same toast.
 */
public class DuplicateToastFilter implements ToastFilter {

    static final long WINDOW_MS = 2000L;

    private CharSequence lastMessage;
    private long lastTime;

    @Override
    public boolean shouldFilter(CharSequence message) {
        long now = SystemClock.uptimeMillis();
        boolean duplicate = lastMessage != null && TextUtils.equals(lastMessage, message)
                && now - lastTime < WINDOW_MS;
        if (!duplicate) {
            lastMessage = message.toString();
            lastTime = now;
        }
        return duplicate;
    }
}
