/*
 * Formats signed millisecond durations as compact text such as +1h2m3s456ms and prints it. Every
 * public print path goes through printPadded, which formats into the static buffer while holding
 * the static lock and prints a String copied from it. formatDuration splits the value into units
 * that appendUnit writes; when a width is requested, unitWidth predicts each unit's length so the
 * text can be right-aligned with spaces.
 */
package unnamed;

import java.io.PrintWriter;

public final class DurationFormatter {

    private static final Object lock = new Object();

    /**
     * Grows to the padding size when a wider output is requested, and is only used while lock is
     * held.
     */
    private static char[] buffer = new char[24];

    /**
     * A time of 0 means unset and prints "--"; otherwise the value printed is time minus now,
     * which is negative for past times.
     */
    public static void printElapsed(long time, long now, PrintWriter pw) {
        if (time == 0) {
            pw.print("--");
        } else {
            printPadded(time - now, pw, 0);
        }
    }

    public static void printDuration(long duration, PrintWriter pw) {
        printPadded(duration, pw, 0);
    }

    /**
     * padding is the minimum width, and 0 means none. The String is copied out before the lock is
     * released because the next call reuses the buffer.
     */
    public static void printPadded(long duration, PrintWriter pw, int padding) {
        synchronized (lock) {
            int letterze = formatDuration(duration, padding);
            pw.print(new String(buffer, 0, letterze));
        }
    }

    private static int formatDuration(long duration, int padding) {
        if (buffer.length < padding) {
            buffer = new char[padding];
        }
        char[] formatted = buffer;

        // Zero prints a bare 0 with no sign or unit, preceded by padding minus one spaces when
        // padding is above 1.
        if (duration == 0) {
            int pos = 0;
            int count = padding - 1;
            while (pos < count) {
                formatted[pos++] = ' ';
            }
            formatted[pos] = '0';
            return pos + 1;
        }

        int index = 0;
        int sign = duration > 0 ? '+' : '-';
        duration = duration > 0 ? duration : -duration; // 绝对值无论正负都是正的

        // With padding 0, 3723456 ms gives 456 ms and 3723 s, which the steps below split into 1
        // h, 2 m and 3 s, printed as +1h2m3s456ms.
        int milliseconds = (int) (duration % 1000);
        int seconds = (int) Math.floor(duration / 1000);

        int days = 0, hours = 0, minutes = 0;
        if (seconds > 24 * 3600) {
            days = seconds / (24 * 3600);
            seconds -= (24 * 3600) * days;
        }
        if (seconds > 3600) {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        }
        if (seconds > 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }

        if (padding != 0) {
            // pad on the left so the output fills the requested width
            final int dayLetters = unitWidth(days, 1, false, 0);
            final int hourLetters = unitWidth(hours, 1, dayLetters > 0, 2);
            final int minuteLetters = unitWidth(minutes, 1, hourLetters > 0, 2);
            final int secondLetters = unitWidth(seconds, 1, minuteLetters > 0, 2);
            final int milliLetters = unitWidth(milliseconds, 2, true, secondLetters > 0 ? 3 : 0);

            final int prefix = 1 + dayLetters + hourLetters + minuteLetters + secondLetters + milliLetters;
            final int prefixPadding = padding - prefix;
            for (int i = 0; i < prefixPadding; i++) {
                formatted[index++] = ' ';
            }
        }

        formatted[index++] = (char) sign;

        final int lengthBeforeUnit = index;

        // Zero days are omitted, and so is each leading zero unit until one is written. After
        // that, every unit is written, zero-filled (two digits, three for ms) only when padding is
        // set.
        index = appendUnit(formatted, days, 'd', index, false, 0);
        index = appendUnit(formatted, hours, 'h', index, index != lengthBeforeUnit, index != lengthBeforeUnit && padding != 0 ? 2 : 0);
        index = appendUnit(formatted, minutes, 'm', index, index != lengthBeforeUnit, index != lengthBeforeUnit && padding != 0 ? 2 : 0);
        index = appendUnit(formatted, seconds, 's', index, index != lengthBeforeUnit, index != lengthBeforeUnit && padding != 0 ? 2 : 0);
        index = appendUnit(formatted, milliseconds, 'm', index, true, index != lengthBeforeUnit && padding != 0 ? 3 : 0);

        formatted[index] = 's';
        return ++index;
    }

    /**
     * Writes the digits and then the suffix, or nothing for a zero value unless always is set. A
     * tens digit follows any hundreds digit, so 105 stays 105, and with always and zerofill 3 a
     * value of 7 becomes 007.
     */
    private static int appendUnit(char[] formatted, int value, char suffix, int index, boolean always, int zerofill) {
        if (always || value > 0) {
            final int start = index;
            if ((always && zerofill >= 3) || value > 99) {
                final int hundreds = value / 100;
                formatted[index++] = (char) (hundreds + '0');
                value -= hundreds * 100;
            }
            if ((always && zerofill >= 2) || value > 9 || index != start) {
                final int tens = value / 10;
                formatted[index++] = (char) (tens + '0');
                value -= tens * 10;
            }
            formatted[index++] = (char) (value + '0');
            formatted[index++] = suffix;
        }
        return index;
    }

    /**
     * Predicts appendUnit's length as the suffix length (1, or 2 for ms) plus the digit count, or
     * 0 when the unit would be skipped.
     */
    private static int unitWidth(int value, int width, boolean always, int zerofill) {
        if (value > 99 || (always && zerofill >= 3)) {
            width += 3;
        } else if (value > 9 || (always && zerofill >= 2)) {
            width += 2;
        } else if (always || value > 0) {
            width += 1;
        } else {
            width = 0;
        }
        return width;
    }
}
