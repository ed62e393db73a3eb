package unnamed;

/**
 * A logging facade with levels verbose through error, each with optional tag and throwable. The
 * debug switch and release are set per instance.
 */
public interface Logger2 {
    void verbose(String message);
    void error(String message, Throwable tr);
    void debug(String message);
    void debug(String tag, String message);
    void debug(String message, Throwable tr);
    void error(String tag, String message);
    void verbose(String tag, String message);
    void error(String message);
    String getName();
    void debug(String tag, String message, Throwable tr);
    void info(String message);
    void info(String tag, String message);
    void warn(String tag, String message, Throwable tr);
    void warn(String message);
    void error(String tag, String message, Throwable tr);
    void release();
    void setDebug(boolean isDebug);
    void warn(String tag, String message);
}
