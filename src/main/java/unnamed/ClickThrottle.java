package unnamed;

/**
 * Lets an action through at most once per interval. Each check that passes records the time;
 * checks inside the interval fail and record nothing.
 */
public class ClickThrottle {

    public long intervalMillis;
    public long lastClickTime;

    public ClickThrottle() {
        this(500L);
    }

    public ClickThrottle(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * True when the interval has passed since the last pass (or there was none); the time is
     * then recorded.
     */
    public synchronized boolean canClick() {
        long now = System.currentTimeMillis();
        if (lastClickTime == 0L || now - lastClickTime >= intervalMillis) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public boolean isAllowed() { return canClick(); }
    public boolean allow() { return canClick(); }
    public boolean allowClick() { return canClick(); }
    public boolean tryPass() { return canClick(); }
    public boolean tryAcquire() { return canClick(); }
    public boolean isReady() { return canClick(); }
    public boolean check() { return canClick(); }
    public boolean isThrottled() { return canClick(); }

    /**
     * Starts the interval now.
     */
    public synchronized void start() {
        lastClickTime = System.currentTimeMillis();
    }
}
