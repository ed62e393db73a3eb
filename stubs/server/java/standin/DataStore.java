/*
 * Server stand-in (test and local runs only, not part of the app): the JSON data files under the
 * data folder (stubs/server/data), read on demand and re-read when a file changes on disk. The files
 * are written for the day DATA_DAY; each of their dates moves by the days from it to the stand-in's
 * today (Beijing time, as the app counts its days), so the data is the current day's at any time.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DataStore {
    /** The day that the data files are written for. */
    public static final LocalDate DATA_DAY = LocalDate.of(2026, 12, 16);
    /** A date as the files write it: 20261216, 2026-12-16, 2026/12/16, also before a time (20261216093100). */
    private static final Pattern DATE =
            Pattern.compile("(?<![0-9])(20[0-9]{2})([-/]?)([01][0-9])\\2([0-3][0-9])(?=[0-9]{6}(?![0-9])|(?![0-9]))");

    private final File root;
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();

    private static final class Entry {
        final long modified;
        final long shift;
        final JsonElement json;

        Entry(long modified, long shift, JsonElement json) {
            this.modified = modified;
            this.shift = shift;
            this.json = json;
        }
    }

    /** The stand-in's today: the day in Beijing. */
    public static LocalDate today() {
        return LocalDate.now(ZoneId.of("Asia/Shanghai"));
    }

    /** The text with each of its dates moved by the given days. */
    public static String dated(String text, long shift) {
        if (shift == 0) {
            return text;
        }
        Matcher m = DATE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String sep = m.group(2);
            String moved = m.group();
            try {
                LocalDate d = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(3)),
                        Integer.parseInt(m.group(4))).plusDays(shift);
                moved = String.format(java.util.Locale.ROOT, "%04d%s%02d%s%02d",
                        d.getYear(), sep, d.getMonthValue(), sep, d.getDayOfMonth());
            } catch (DateTimeException notADate) {
                // digits that only look like a date stay
            }
            m.appendReplacement(out, moved);
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The days from the data's day to today. */
    private static long shift() {
        return ChronoUnit.DAYS.between(DATA_DAY, today());
    }

    /** The data's date of the day that is today's (the data day moved to today), as the files write it. */
    public static String dated(String dataDate) {
        return dated(dataDate, shift());
    }

    public DataStore(File root) {
        this.root = root;
    }

    public File getRoot() {
        return root;
    }

    public File file(String relativePath) {
        return new File(root, relativePath);
    }

    /** The file's JSON (a copy the caller may change), or null when the file does not exist. */
    public JsonElement read(String relativePath) {
        File f = file(relativePath);
        if (!f.isFile()) {
            cache.remove(relativePath);
            return null;
        }
        Entry e = cache.get(relativePath);
        long shift = shift();
        if (e == null || e.modified != f.lastModified() || e.shift != shift) {
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                e = new Entry(f.lastModified(), shift, JsonParser.parseString(dated(text, shift)));
                cache.put(relativePath, e);
            } catch (IOException | RuntimeException ex) {
                throw new IllegalStateException("data file " + f + ": " + ex.getMessage(), ex);
            }
        }
        return e.json.deepCopy();
    }

    /** Last change time of the file, 0 when it does not exist. */
    public long modified(String relativePath) {
        File f = file(relativePath);
        return f.isFile() ? f.lastModified() : 0L;
    }
}
