/*
 * Writes Android log lines whose tag gets a fixed prefix; d, i and logError print at debug, info
 * and error level, while logDebug only builds the prefixed tag and logInfo does nothing.
 */
package unnamed;

import android.util.Log;

public class LogUtil {

    public static final LogUtil INSTANCE = new LogUtil();

    public void d(String tag, String info) {
        Log.d(addPrefix(tag), info);
    }

    public void i(String tag, String info) {
        Log.i(addPrefix(tag), info);
    }

    public static void logDebug(String tag, String info) {
        addPrefix(tag);
    }

    public static void logError(String tag, String info) {
        String log = addPrefix(tag);
        Log.e(log, info);
    }

    public static void logInfo(String tag, String info) {
    }


    private static String addPrefix(String tag) {
        return "SecurityComp10200303: " + tag;
    }
}
