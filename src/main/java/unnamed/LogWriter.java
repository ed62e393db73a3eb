/*
 * Passes log messages to Android Log and builds its tag from the path of the app's log directory.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;

import net.valvarex.toolkit.common.AppContext;

public class LogWriter implements ILogWriter {

    private final String logDir;//log文件夹

    public LogWriter() {
        this(AppContext.getInstance().getContext());
    }

    /**
     * With no context the directory path is empty, so getTag then returns only the suffix.
     */
    private LogWriter(Context context) {
        if (context != null) {
            File logFile = FileUtils.getFileInFilesDir(context, "/log");
            logDir = logFile.getPath();
        } else {
            logDir = "";
        }
    }

    private static String sSuffix = "";

    private static String getSuffix() {
        return sSuffix;
    }

    @Override
    public void write(String tag, String msg, Throwable tr, char level) {

        // Only level 'e' reaches Log.e, with the throwable when one is given; every other level is
        // dropped.
        if (tr == null) {

            if (level != 'd' && level == 'e') {

                Log.e(tag, msg);
            }
        } else {

            if (level != 'd' && level == 'e') {

                Log.e(tag, msg, tr);
            }
        }
    }

    @Override
    public String getTag() {
        // sSuffix is private and never reassigned here, so the tag is just the log directory path.
        return logDir + getSuffix();
    }
}
