/*
 * Logging contract in which implementers supply only the abstract methods. Every default method
 * forwards, directly or through another default, to one of them, so the extra overloads and short
 * aliases add no behaviour of their own. Routing follows each method body rather than the level in
 * its name: error(tag, message) ends in trace, warn(message) ends in infoMessage and
 * debug(message) ends in verboseMessage.
 */
package unnamed;

public interface ILogger {
    void verbose(String message);
    void error(String message, Throwable tr);
    void debug(String tag, String message);
    void debug(String message, Throwable tr);
    String getName();
    void info(String message);
    /**
     * No default method calls release or setDebug, so callers must invoke them directly.
     */
    void release();
    void setDebug(boolean isDebug);
    void warn(String tag, String message);

    // The implementation's own names for the levels below (see FileLogger).
    void trace(String tag, String message);
    void fatal(String message);
    void errorWithCause(String tag, String message, Throwable tr);
    void infoMessage(String message);
    void infoTagged(String tag, String message);
    void warnWithCause(String tag, String message, Throwable tr);
    void verboseMessage(String message);
    void errorTagged(String tag, String message, Throwable tr);
    void warn2(String tag, String message);

    /**
     * The targets cross levels: debug(tag, message, tr) calls warnWithCause, warn(tag, message,
     * tr) calls errorTagged and verbose(tag, message) calls warn2.
     */
    default void debug(String message) { verboseMessage(message); }
    default void error(String tag, String message) { trace(tag, message); }
    default void verbose(String tag, String message) { warn2(tag, message); }
    default void error(String message) { fatal(message); }
    default void debug(String tag, String message, Throwable tr) { warnWithCause(tag, message, tr); }
    default void info(String tag, String message) { infoTagged(tag, message); }
    default void warn(String tag, String message, Throwable tr) { errorTagged(tag, message, tr); }
    default void warn(String message) { infoMessage(message); }
    default void error(String tag, String message, Throwable tr) { errorWithCause(tag, message, tr); }

    // Short and alternative names the callers use.
    default void d(String tag, String message) { debug(tag, message); }
    default void d(String message, Throwable tr) { debug(message, tr); }
    default void d(String tag, String message, Throwable tr) { debug(tag, message, tr); }
    default void e(String tag, String message) { error(tag, message); }
    default void e(String message, Throwable tr) { error(message, tr); }
    default void e(String tag, String message, Throwable tr) { error(tag, message, tr); }
    default void i(String message) { info(message); }
    default void i(String tag, String message) { info(tag, message); }
    /**
     * Takes the same route as e(tag, message), through error(tag, message) to trace.
     */
    default void f(String tag, String message) { error(tag, message); }
    default void a(String message) { info(message); }
    /**
     * log and print both reach verboseMessage by way of debug(message).
     */
    default void log(String message) { debug(message); }
    default void log(String message, Throwable tr) { debug(message, tr); }
    default void print(String message) { debug(message); }
    default void printInfo(String message) { info(message); }
    /**
     * Reaches fatal through error(message).
     */
    default void printError(String message) { error(message); }
    default void logError(String message, Throwable tr) { error(message, tr); }
    /**
     * logTagged and logException are identical; both end in errorWithCause.
     */
    default void logTagged(String tag, String message, Throwable tr) { error(tag, message, tr); }
    default void logException(String tag, String message, Throwable tr) { error(tag, message, tr); }
    default void dbe(String tag, String message) { debug(tag, message); }
}
