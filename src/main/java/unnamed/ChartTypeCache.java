package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chart period last chosen on a stock page: the id of its period button and its time type
 * (0 one-day, 1 five-day, 2 day, 3 week, 4 month, 5..11 minutes). Kept in the "chart_type_cache"
 * preferences.
 */
public class ChartTypeCache {
    private static final String FILE = "chart_type_cache";

    private int buttonId;
    private int timeType;

    ChartTypeCache(int buttonId, int timeType) {
        this.buttonId = buttonId;
        this.timeType = timeType;
    }

    static ChartTypeCache load(Context context) {
        if (context == null) {
            return new ChartTypeCache(0, 0);
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return new ChartTypeCache(sp.getInt("button_id", 0), sp.getInt("time_type", 0));
    }

    public int getButtonId() {
        return buttonId;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void save(Context context) {
        if (context == null) {
            return;
        }
        context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putInt("button_id", buttonId).putInt("time_type", timeType).apply();
    }
}
