package unnamed;

import android.util.Log;

public class LogUtil {

    public static void logDebug(String tag, String info) {
        addPrefix(tag);
    }

    public static void logError(String tag, String info) {
        String log = addPrefix(tag);
        Log.e(log, info);
    }

    public static void logInfo(String tag, String info) {
    }


    /**
     * Every tag gets the same fixed prefix, so all lines from here share one searchable tag start.
     */
    private static String addPrefix(String tag) {
        return "SecurityComp10200303: " + tag;
    }
}
