/*
 * Routes every log call, whether a static AppLogger method or a method of a named Channel, into
 * the single print method. print applies the debug gate, appends any stack trace and writes one
 * android.util.Log line. A channel only supplies a default tag, its own name, when the caller
 * passes none; the level comes from the method called. The many channel fields are aliases of
 * three Channel objects. The only shared state is the debugEnabled flag, which is read on each
 * call.
 */
package unnamed;

import android.util.Log;

import java.util.List;

/**
 * The app's log front: static calls (AppLogger.d(tag, msg)) and named channels
 * (AppLogger.debugLog.d(...), AppLogger.errorLog.error(...)) that all print through android.util.Log.
 * Debug and info lines are printed only while {@link #debugEnabled} is set; warnings and errors always.
 */
public class AppLogger {

    /**
     * Volatile so that a change made on one thread is seen by logging on any other. When false,
     * print drops VERBOSE, DEBUG and INFO lines, since all three rank below Log.WARN.
     */
    public static volatile boolean debugEnabled = true;

    /**
     * One named log channel. Every level comes in the forms (msg), (tag, msg), (msg, throwable) and
     * (tag, msg, throwable); the level follows the method's name.
     */
    public static class Channel {
        /**
         * Used as the tag whenever a call passes no tag or a null tag.
         */
        private final String name;

        public Channel(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        private void print(int level, String tag, Object msg, Throwable tr) {
            AppLogger.print(level, tag == null ? name : tag, msg, tr);
        }

        public void v(Object msg) { print(Log.VERBOSE, null, msg, null); }
        public void v(String tag, Object msg) { print(Log.VERBOSE, tag, msg, null); }
        public void verbose(Object msg) { print(Log.VERBOSE, null, msg, null); }
        public void verbose(String tag, Object msg) { print(Log.VERBOSE, tag, msg, null); }

        public void d(Object msg) { print(Log.DEBUG, null, msg, null); }
        public void d(String tag, Object msg) { print(Log.DEBUG, tag, msg, null); }
        /**
         * Java picks the most specific overload, so d("x", throwable) lands here as a message plus
         * a throwable. d("x", "y") goes to d(String tag, Object msg) instead and uses x as the
         * tag.
         */
        public void d(String msg, Throwable tr) { print(Log.DEBUG, null, msg, tr); }
        public void d(String tag, Object msg, Throwable tr) { print(Log.DEBUG, tag, msg, tr); }
        public void debug(Object msg) { print(Log.DEBUG, null, msg, null); }
        public void debug(String tag, Object msg) { print(Log.DEBUG, tag, msg, null); }
        public void debug(String msg, Throwable tr) { print(Log.DEBUG, null, msg, tr); }
        public void debug(String tag, Object msg, Throwable tr) { print(Log.DEBUG, tag, msg, tr); }
        /**
         * trace prints at DEBUG, not VERBOSE, so it is subject to the same debug gate as d.
         */
        public void trace(Object msg) { print(Log.DEBUG, null, msg, null); }
        public void trace(String tag, Object msg) { print(Log.DEBUG, tag, msg, null); }
        public void trace(String tag, Object msg, Throwable tr) { print(Log.DEBUG, tag, msg, tr); }
        public void log(Object msg) { print(Log.DEBUG, null, msg, null); }
        public void log(String tag, Object msg) { print(Log.DEBUG, tag, msg, null); }
        public void log(String msg, Throwable tr) { print(Log.DEBUG, null, msg, tr); }
        public void log(String tag, Object msg, Throwable tr) { print(Log.DEBUG, tag, msg, tr); }

        public void i(Object msg) { print(Log.INFO, null, msg, null); }
        public void i(String tag, Object msg) { print(Log.INFO, tag, msg, null); }
        public void i(String msg, Throwable tr) { print(Log.INFO, null, msg, tr); }
        public void i(String tag, Object msg, Throwable tr) { print(Log.INFO, tag, msg, tr); }
        public void info(Object msg) { print(Log.INFO, null, msg, null); }
        public void info(String tag, Object msg) { print(Log.INFO, tag, msg, null); }
        public void info(String msg, Throwable tr) { print(Log.INFO, null, msg, tr); }
        public void info(String tag, Object msg, Throwable tr) { print(Log.INFO, tag, msg, tr); }
        public void infoMessage(Object msg) { print(Log.INFO, null, msg, null); }
        public void infoTagged(String tag, Object msg) { print(Log.INFO, tag, msg, null); }
        public void logInfo(Object msg) { print(Log.INFO, null, msg, null); }
        public void logInfo(String tag, Object msg) { print(Log.INFO, tag, msg, null); }
        /**
         * a prints at INFO, the same as i.
         */
        public void a(Object msg) { print(Log.INFO, null, msg, null); }
        public void a(String tag, Object msg) { print(Log.INFO, tag, msg, null); }

        public void w(Object msg) { print(Log.WARN, null, msg, null); }
        public void w(String tag, Object msg) { print(Log.WARN, tag, msg, null); }
        public void warn(Object msg) { print(Log.WARN, null, msg, null); }
        public void warn(String tag, Object msg) { print(Log.WARN, tag, msg, null); }
        public void warn(String msg, Throwable tr) { print(Log.WARN, null, msg, tr); }
        public void warn(String tag, Object msg, Throwable tr) { print(Log.WARN, tag, msg, tr); }
        public void warnWithCause(String tag, Object msg, Throwable tr) { print(Log.WARN, tag, msg, tr); }

        public void e(Object msg) { print(Log.ERROR, null, msg, null); }
        public void e(String tag, Object msg) { print(Log.ERROR, tag, msg, null); }
        public void e(String msg, Throwable tr) { print(Log.ERROR, null, msg, tr); }
        public void e(String tag, Object msg, Throwable tr) { print(Log.ERROR, tag, msg, tr); }
        public void error(Object msg) { print(Log.ERROR, null, msg, null); }
        public void error(String tag, Object msg) { print(Log.ERROR, tag, msg, null); }
        public void error(String msg, Throwable tr) { print(Log.ERROR, null, msg, tr); }
        public void error(String tag, Object msg, Throwable tr) { print(Log.ERROR, tag, msg, tr); }
        /**
         * f prints at ERROR; nothing here uses Log.ASSERT.
         */
        public void f(Object msg) { print(Log.ERROR, null, msg, null); }
        public void f(String tag, Object msg) { print(Log.ERROR, tag, msg, null); }
        public void logError(Object msg) { print(Log.ERROR, null, msg, null); }
        public void logError(String msg, Throwable tr) { print(Log.ERROR, null, msg, tr); }
        public void logError(String tag, Object msg, Throwable tr) { print(Log.ERROR, tag, msg, tr); }
        public void errorWithCause(String tag, Object msg, Throwable tr) { print(Log.ERROR, tag, msg, tr); }
        public void errorWithTag(String tag, Object msg, Throwable tr) { print(Log.ERROR, tag, msg, tr); }
    }

    // The channels the code logs through; each prints under its own name when no tag is given.
    public static final Channel Logger = new Channel("APP");
    /**
     * These names are aliases of the one Logger object, so they print under "APP" and compare
     * equal with ==.
     */
    public static final Channel INSTANCE = Logger;
    public static final Channel Companion = Logger;
    public static final Channel instance = Logger;
    public static final Channel common = Logger;
    public static final Channel console = Logger;
    public static final Channel log = Logger;
    public static final Channel logger = Logger;
    /**
     * The channel name is only a default tag. debugLog.e still prints at ERROR, and errorLog.d
     * prints at DEBUG and is dropped when debugEnabled is false.
     */
    public static final Channel debugLog = new Channel("DEBUG");
    public static final Channel DEBUG = debugLog;
    public static final Channel Debug = debugLog;
    public static final Channel errorLog = new Channel("ERROR");
    public static final Channel errorLogger = errorLog;
    public static final Channel ErrorLog = errorLog;
    public static final Channel ERROR = errorLog;
    public static final Channel errors = errorLog;

    static void print(int level, String tag, Object msg, Throwable tr) {
        // Relies on the Log level order VERBOSE 2, DEBUG 3, INFO 4, WARN 5, ERROR 6. For example,
        // INFO (4) is below WARN (5), so an INFO line is skipped once debugEnabled is false.
        if (level < Log.WARN && !debugEnabled) {
            return;
        }
        // String.valueOf turns a null message into the text "null" instead of throwing.
        String text = String.valueOf(msg);
        if (tr != null) {
            // The trace follows the message after a newline, in the same Log call.
            // Log.getStackTraceString returns an empty string when an UnknownHostException is in
            // the cause chain, which leaves a trailing newline.
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        // A null tag falls back to "APP". Calls through the channels declared here never arrive
        // with null, because the channel name is substituted first.
        Log.println(level, tag == null ? "APP" : tag, text);
    }

    /**
     * The static forms without a tag (a, log, i) print under "APP", the same tag as the Logger
     * channel.
     */
    public static void a(Object msg) { print(Log.INFO, null, msg, null); }
    public static void d(String tag, Object msg) { print(Log.DEBUG, tag, msg, null); }
    public static void debug(String tag, Object msg) { print(Log.DEBUG, tag, msg, null); }
    public static void log(Object msg) { print(Log.DEBUG, null, msg, null); }
    public static void v(String tag, Object msg) { print(Log.VERBOSE, tag, msg, null); }
    public static void trace(String tag, Object msg) { print(Log.DEBUG, tag, msg, null); }
    /**
     * The static methods have no (msg, throwable) overloads; a throwable always comes third, after
     * a tag. A throwable passed as the second argument of a static d or e becomes the message, so
     * only its toString is printed, without a stack trace.
     */
    public static void d(String tag, Object msg, Throwable tr) { print(Log.DEBUG, tag, msg, tr); }
    public static void info(String tag, Object msg) { print(Log.INFO, tag, msg, null); }
    public static void warn(String tag, Object msg) { print(Log.WARN, tag, msg, null); }
    public static void i(Object msg) { print(Log.INFO, null, msg, null); }
    public static void i(String tag, Object msg) { print(Log.INFO, tag, msg, null); }
    public static void w(String tag, Object msg) { print(Log.WARN, tag, msg, null); }
    public static void e(String tag, Object msg) { print(Log.ERROR, tag, msg, null); }
    public static void e(String tag, Object msg, Throwable tr) { print(Log.ERROR, tag, msg, tr); }
    public static void error(String tag, Object msg) { print(Log.ERROR, tag, msg, null); }
    public static void error(String tag, Object msg, Throwable tr) { print(Log.ERROR, tag, msg, tr); }

    /**
     * Prints each element of the list on its own line, numbered from 1; a null or empty list is
     * printed as such.
     */
    public static void printList(String tag, List<?> list) {
        // A null list and an empty list give different texts, so the log shows which case
        // occurred.
        if (list == null || list.isEmpty()) {
            print(Log.DEBUG, tag, list == null ? "list is null" : "list is empty", null);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Example: ["a", "b"] prints "1>>a" and "2>>b" as two separate DEBUG lines, so nothing
            // appears when debugEnabled is false. A null element prints as "null".
            print(Log.DEBUG, tag, (i + 1) + ">>" + list.get(i), null);
        }
    }

    /**
     * Gives the same output as printList, under another name.
     */
    public static void logList(String tag, List<?> list) {
        printList(tag, list);
    }
}
