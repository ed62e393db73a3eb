/*
 * Hands out cached loggers keyed by tag, compared case-insensitively, and routes each call one of
 * two ways. The print methods go through printLog with a one-letter level. The methods error,
 * fatal and verboseMessage go through writeLog, which first rolls the stored date forward and then
 * either appends a formatted line to a file or passes it to info. Both paths do nothing while
 * debugEnabled is false. The file's directory is taken from the printer's getTag.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Logger that either prints through a ILogWriter or appends to a per-tag, per-day text file.
 * Instances are cached, one per tag.
 */
public class FileLogger implements ILogger {
    /**
     * Keyed by the tag upper-cased with Locale.CHINA, so "net" and "NET" share one instance; every
     * access is synchronized on this map.
     */
    private static final HashMap<String, ILogger> loggers = new HashMap<>();
    /**
     * Set as a side effect of ensureDirectory and then reused by createLogFile for the tag and
     * date folders.
     */
    private String separator = "/";
    private boolean debugEnabled;
    private final String tag;
    private ILogWriter printer;
    /**
     * Day string from DebugUtil.currentDate. It names both the day folder and the file, and only
     * checkDateChanged refreshes it.
     */
    private String date;
    private boolean writeToFile;

    /**
     * A blank path, or one with no slash of either kind, yields "/" and leaves separator as it
     * was. Any backslash makes backslash the separator and converts forward slashes, and a missing
     * trailing separator is added, so "logs/app" becomes "logs/app/".
     */
    private String ensureDirectory(String logFilePath) {
        if (logFilePath != null && !"".equals(logFilePath.trim()) && (logFilePath.contains("\\") || logFilePath.contains("/"))) {
            if (logFilePath.contains("\\")) {
                this.separator = "\\";
                logFilePath = logFilePath.replace('/', '\\');
            } else {
                this.separator = "/";
            }

            String lastWord = logFilePath.substring(logFilePath.length() - 1);
            if (!this.separator.equals(lastWord)) {
                logFilePath = StringBuilders.of(logFilePath).append(this.separator).toString();
            }

            File file = new File(logFilePath);
            if (!file.exists()) {
                file.mkdirs();
            }

            return logFilePath;
        } else {
            return "/";
        }
    }

    /**
     * Builds dir + tag + sep + date + sep + date + ".txt", creating the folders and empty file as
     * needed. For example, "logs/" and tag "NET" give logs/NET/<date>/<date>.txt. It runs on every
     * file write, and a failed createNewFile is only printed, with the path still returned.
     */
    private String createLogFile() {
        // Must run before the next line, because it sets the separator that line uses.
        String dir = this.ensureDirectory(this.getLogDirectory());
        dir = StringBuilders.of(dir).append(this.tag).append(this.separator).append(this.date).append(this.separator).toString();
        (new File(dir)).mkdirs();
        String filePath = dir + this.date + ".txt";
        File f = new File(filePath);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return filePath;
    }

    private synchronized void writeLog(String tag, String msg, Throwable throwable) {
        if (this.debugEnabled) {
            // Runs before the path is built, so a write after midnight goes into the new day's
            // folder.
            if (this.checkDateChanged()) {
                this.info(StringBuilders.of("日志跨天了，新的日期是：").append(this.date).toString());
            }

            if (this.isWriteToFile()) {
                FileUtils.writeTextAppend(this.createLogFile(), this.formatLog(tag, msg, throwable), true);
            } else {
                this.info(this.formatLog(tag, msg, throwable));
            }
        }

    }

    private FileLogger(String tag, boolean debug, boolean writeToFile, ILogWriter printer) {
        this.debugEnabled = debug;
        this.tag = defaultTag(tag);
        this.printer = printer;
        this.date = DebugUtil.currentDate();
        this.writeToFile = writeToFile;
        if (this.printer == null) {
            this.initPrinter();
        }

    }

    /**
     * Null or blank tags become "ILog". The same fallback feeds both the stored name and the cache
     * lookup, so the keys agree.
     */
    private static String defaultTag(String tag) {
        return tag != null && !"".equals(tag.trim()) ? tag : "ILog";
    }

    public static ILogger getLogger(String tag, boolean debugEnabled, boolean writeToFile) {
        return getLoggerWithPrinter(tag, debugEnabled, writeToFile, null);
    }

    /**
     * Double-checked lookup: a synchronized get first, then a recheck inside the lock before
     * creating. If the tag is already cached, the debug, writeToFile and printer arguments are
     * ignored.
     */
    public static ILogger getLoggerWithPrinter(String tag, boolean debugEnabled, boolean writeToFile, ILogWriter linterLogger) {
        ILogger logger = findLogger(tag);
        if (logger == null) {
            synchronized(loggers) {
                logger = findLogger(tag);
                if (logger == null) {
                    logger = new FileLogger(tag, debugEnabled, writeToFile, linterLogger);
                    loggers.put(logger.getName().toUpperCase(Locale.CHINA), logger);
                }
            }
        }

        return logger;
    }

    private static ILogger findLogger(String tag) {
        String upperTag = defaultTag(tag).toUpperCase(Locale.CHINA);
        synchronized(loggers) {
            return loggers.get(upperTag);
        }
    }

    /**
     * Gives the time from currentTimeGmt8, a space, the tag (blank becomes "I"), a full-width
     * colon, the message, then CRLF and the stack trace string.
     */
    private String formatLog(String tag, String msg, Throwable throwable) {
        String stackTraceString = DebugUtil.getStackTraceString(throwable);
        String tagFinal = tag != null && !"".equals(tag.trim()) ? tag : "I";
        String tagStr = DebugUtil.currentTimeGmt8() + " " + tagFinal + "：";
        String msgFinal = msg != null && !"".equals(msg.trim()) ? msg : "";
        String traceStr = "\r\n" + stackTraceString;

        return tagStr + msgFinal + traceStr;
    }

    /**
     * The printer's tag doubles as the directory path, so a tag with no slash puts files under
     * "/".
     */
    private String getLogDirectory() {
        return this.printer.getTag();
    }

    /**
     * A blank tag falls back to this logger's own tag and a blank message becomes empty before
     * both go to the printer with the level letter.
     */
    private synchronized void printLog(String tag, String msg, Throwable throwable, char logType) {
        if (this.debugEnabled) {
            String tag1 = tag != null && !"".equals(tag.trim()) ? tag : this.tag;
            String msg1 = msg != null && !"".equals(msg.trim())? msg : "";
            this.printer.write(tag1, msg1, throwable, logType);
        }

    }

    private void initPrinter() {
        this.printer = new LogWriter();
    }

    /**
     * Stores today and returns true when date is unset or differs. Any exception is logged through
     * verbose and counts as no change.
     */
    private boolean checkDateChanged() {
        try {
            if (this.date == null || !this.date.equals(DebugUtil.currentDate())) {
                this.date = DebugUtil.currentDate();
                return true;
            }
        } catch (Exception e) {
            this.verbose(DebugUtil.getStackTraceString(e));
        }

        return false;
    }

    public static void printChunked(String tag, String msg) {
        if (tag != null && tag.length() != 0 && msg != null && msg.length() != 0) {
            long msgSize = msg.length();
            int max = 3072;
            if (msgSize > max) {
                while(msg.length() > max) {
                    String logContent = msg.substring(0, max);
                    msg = msg.replace(logContent, "");
                }

            }
        }
    }

    public final void logWarnThrowable(String tag, String msg, Throwable tr) {
        this.printLog(tag, msg, tr, 'w');
    }

    @Override
    public final void verbose(String message) {
        this.errorWithCause(this.tag, message, null);
    }

    @Override
    public void error(String message, Throwable tr) {
        // Goes through writeLog with the fixed label "ERROR", so with writeToFile set it lands in
        // the day's file.
        this.writeLog("ERROR", message, tr);
    }

    @Override
    public final void info(String message) {
        printChunked(this.tag, message);
    }

    @Override
    public final void debug(String tag, String message) {
        this.warnWithCause(tag, message, null);
    }

    @Override
    public final void debug(String message, Throwable tr) {
        this.errorWithCause(this.tag, message, tr);
    }

    @Override
    public final void trace(String tag, String message) {
        this.errorWithCause(tag, message, null);
    }

    @Override
    public final void warn(String tag, String message) {
        this.logVerbose(tag, message, null);
    }

    @Override
    public void fatal(String message) {
        this.writeLog("INFO", message, null);
    }

    @Override
    public String getName() {
        return this.tag;
    }

    @Override
    public final void errorWithCause(String tag, String message, Throwable tr) {
        this.printLog(tag, message, tr, 'e');
    }

    @Override
    public final void infoMessage(String msg) {
        this.errorTagged(this.tag, msg, null);
    }

    @Override
    public final void infoTagged(String tag, String msg) {
        this.errorTagged(tag, msg, null);
    }

    @Override
    public final void warnWithCause(String tag, String message, Throwable tr) {
        this.printLog(tag, message, tr, 'd');
    }

    @Override
    public void verboseMessage(String message) {
        this.writeLog("DEBUG", message, null);
    }

    @Override
    public final void errorTagged(String tag, String message, Throwable tr) {
        this.printLog(tag, message, tr, 'i');
    }

    @Override
    public void release() {
    }

    @Override
    public void setDebug(boolean enable) {
        // Gates both printLog and writeLog on the cached instance that every caller of this tag
        // shares.
        this.debugEnabled = enable;
    }

    @Override
    public final void warn2(String logTag, String message) {
        this.logWarnThrowable(logTag, message, null);
    }

    public boolean isWriteToFile() {
        return this.writeToFile;
    }

    public final void logVerbose(String tag, String msg, Throwable tr) {
        this.printLog(tag, msg, tr, 'v');
    }
}
