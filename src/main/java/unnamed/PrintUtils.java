/*
 * Static logging front end: at class load it creates error, debug and push FileLoggers, exposes
 * them under several alias fields, and adds shortcuts and helpers that format arrays and lists
 * into one debug info line. Null or empty input to the print helpers logs a verbose warning
 * instead.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class PrintUtils {

    // Static fields initialise in textual order, so printEnabled comes before the loggers that
    // read it; pushEnabled below is still false when pushLog reads it.
    public static boolean printEnabled = true;
    public static final ILogger errorLog = FileLogger.getLogger("ERROR", true, PrintUtils.printEnabled);
    public static final ILogger debugLog = FileLogger.getLogger("DEBUG", true, PrintUtils.printEnabled);
    public static boolean debugEnabled = true;
    public static final ILogger pushLog = FileLogger.getLogger("PUSH", PrintUtils.pushEnabled, false);
    public static boolean pushEnabled = true;
    // Other names the callers use for the loggers above.
    public static final ILogger debugLogger = debugLog;
    public static final ILogger errorLogger = errorLog;
    public static final ILogger extraLogger = pushLog;
    public static final ILogger Logger = debugLog;
    public static final ILogger logger = debugLog;
    public static final ILogger log = debugLog;
    public static final ILogger instance = debugLog;
    public static final ILogger INSTANCE = debugLog;

    // d, i and e go to the debug logger; only error writes to the error logger.
    public static void d(String tag, String msg) {
        debugLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        debugLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        debugLog.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        errorLog.e(tag, msg);
    }

    @SuppressWarnings("unused")
    public static <T> void printArray(T[] data) {
        if (data == null || data.length == 0) {
            printNullWarning();
        } else {
            // The index -1 becomes 0 in the output, so {1, 2} logs "print() >>0>>[1, 2]<<".
            printItem(-1, Arrays.toString(data));
        }
    }

    @SuppressWarnings("unused")
    public static void printIntArray(int[] data) {
        if (data == null || data.length == 0) {
            printNullWarning();
        } else {
            printItem(-1, Arrays.toString(data));
        }
    }

    private static <T> void printItem(int index, T data){
        printItemWithTag("", index, data);
    }

    // The line is "print() ", the tag, ">>", index + 1, ">>", the data and "<<".
    private static <T> void printItemWithTag(String tag, int index, T data) {
        debugLog.infoMessage(
                "print()"
                        +" "
                        +tag
                        +">>"+(index + 1)+">>"+data
                        +"<<"
        );
    }

    @SuppressWarnings("unused")
    public static <T> void printList(String tag, List<T> data) {
        if (data==null||data.size()==0) {
            printNullWarning();
        } else {
            // For tag "T" and list [a, b] the loop yields "print() >>T>>{a,b}<<"; a one-element
            // list ends in "{x}<<" because its first and last element coincide, and a null element
            // prints as null.
            StringBuilder newTag = new StringBuilder("print()");
            newTag.append(" ");
            newTag.append(">>");
            newTag.append(tag);
            int count = data.size();
            T dataItem;
            for (int i = 0; i < count; i++) {
                dataItem = data.get(i);
                if (i == 0) {
                    newTag.append(">>{");
                }
                newTag.append(dataItem);
                newTag.append(i == count - 1?"}<<":",");
            }
            debugLog.infoMessage(newTag.toString());
        }
    }

    private static void printNullWarning() {
        debugLog.verboseMessage("print() items is null or length=0");
    }
}
