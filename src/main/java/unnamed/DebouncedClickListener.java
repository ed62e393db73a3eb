package unnamed;

import android.view.View;

/**
 * Click listener that ignores clicks arriving within the minimum interval of the previous one.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * 最小点击间隔时间
     */
    private final long intervalMillis;

    /**
     * 上次点击时间
     */
    private long lastClickTime = 0;

    /**
     * Called for a click that passes the interval check.
     *
     * @param v View
     */
    public abstract void onViewClicked(View v);

    public DebouncedClickListener() {
        this(500);
    }

    public DebouncedClickListener(long intervalMillis) {
        // Intervals up to 500 ms become 500: 300 is raised to 500, 600 is kept.
        intervalMillis = intervalMillis <= 500 ? 500 : intervalMillis;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public final void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > intervalMillis) {
            onViewClicked(v);
        }
        // Updated on ignored clicks too, so steady rapid tapping stays suppressed until there is a
        // gap longer than the interval.
        lastClickTime = currentTime;
    }

}
