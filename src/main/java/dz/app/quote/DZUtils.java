/*
 * Holds process-wide static state (the debug flags and a white list from address to listed items)
 * together with stateless helpers for numbers and JSON tables. The table helpers take a fields
 * array that names the columns and rows whose values follow that order. parseList and
 * parseSnapshots only locate those two arrays and pass them to parseRows. parseRows asks the
 * creator for a fresh bean per row and lets DZBaseBean fill it. The flags are volatile, and the
 * white list pairs a concurrent map with per-address lists that are locked while they are changed.
 */
package dz.app.quote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers of the quote SDK: debug switches, the per-address white list, numbers and the
 * parsing of beans from field lists and rows.
 */
public final class DZUtils {
    /**
     * Volatile, so a value set on one thread is seen by the others without locking; each flag is
     * read and written as a whole.
     */
    private static volatile boolean debug = false;
    private static volatile boolean pushDebug = false;
    private static volatile String debugName = "";
    /**
     * Lists are CopyOnWriteArrayList so matchWhiteListItem can call contains without a lock while
     * another thread adds.
     */
    private static final Map<String, List<DZWhiteListItem>> whiteList = new ConcurrentHashMap<>();

    /**
     * Only static members; the private constructor keeps the class from being instantiated.
     */
    private DZUtils() {
    }

    /** Makes one bean of a list. */
    public interface MCreator<T> {
        /**
         * parseRows and parseObjects call this once per element, so each call must return a new
         * bean; a null return makes them skip that element.
         */
        T createT();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isPushDebug() {
        return pushDebug;
    }

    public static void setPushDebug(boolean isPushDebug) {
        pushDebug = isPushDebug;
    }

    public static String getDebugName() {
        return debugName;
    }

    public static void setDebugName(String name) {
        // Null is stored as empty text, so getDebugName never returns null.
        debugName = name == null ? "" : name;
    }

    public static void putWhiteListItem(String url, DZWhiteListItem item) {
        // A null address or item is ignored without error, so nulls are never stored.
        if (url == null || item == null) {
            return;
        }
        List<DZWhiteListItem> items;
        // Lookup and insert run under one lock on the map, so two threads adding to a new address
        // share one list instead of one replacing the other's.
        synchronized (whiteList) {
            items = whiteList.get(url);
            if (items == null) {
                items = new CopyOnWriteArrayList<>();
                whiteList.put(url, items);
            }
        }
        // contains and add must run as one step, or two threads could both see the item missing
        // and add it twice.
        synchronized (items) {
            if (!items.contains(item)) {
                items.add(item);
            }
        }
    }

    /** Removes the address from the white list; gives what it was listed for, or null. */
    public static List<DZWhiteListItem> clearWhiteList(String url) {
        return url == null ? null : whiteList.remove(url);
    }

    public static boolean matchWhiteListItem(String url, DZWhiteListItem item) {
        if (url == null) {
            return false;
        }
        // Reading needs no lock because the map and lists are concurrent; since null is never
        // stored, a null item never matches.
        List<DZWhiteListItem> items = whiteList.get(url);
        return items != null && items.contains(item);
    }

    /** A number in text (also "12.0") as int; 0 when it is none. */
    public static int toInt(String text) {
        // Whitespace-only text counts as empty and gives 0.
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            // "12.0" fails the int parse and becomes 12 here; "12.9" also gives 12 and "-3.9"
            // gives -3 because the cast truncates toward zero; "3000000000" is clamped by the cast
            // to 2147483647, and "NaN" casts to 0.
            try {
                return (int) Double.parseDouble(text.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * The exchange of a market id: the thousands of the id (Shanghai markets 0-7 are exchange 0,
     * Shenzhen 1000-1008 exchange 1, Hong Kong 2002 exchange 2, 47000 exchange 47).
     */
    public static int toBigMarket(int marketId) {
        // Integer division truncates toward zero: 1008 gives 1, 999 gives 0, and -1500 gives -1.
        return marketId / 1000;
    }

    /**
     * A null array gives an empty list; elements are read with optString, so a number turns into
     * its text.
     */
    public static List<String> readFields(JSONArray fields) {
        List<String> names = new ArrayList<>();
        if (fields != null) {
            for (int i = 0; i < fields.length(); i++) {
                names.add(fields.optString(i));
            }
        }
        return names;
    }

    public static List<Map<String, Object>> readContents(JSONArray fields, JSONArray rows) {
        return readContents(readFields(fields), rows);
    }

    /** Each row of values as a map keyed by field name; the list prints as JSON. */
    public static List<Map<String, Object>> readContents(List<String> fields, JSONArray rows) {
        // An empty result is still returned, so printing it gives [] rather than null.
        JsonList result = new JsonList();
        if (fields == null || rows == null) {
            return result;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.optJSONArray(i);
            // Elements that are not arrays are skipped, so the result can be shorter than rows.
            if (row == null) {
                continue;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            // Stops at the shorter of fields and row: 3 names and a row of 2 values give 2
            // entries. A repeated name keeps the later value, and LinkedHashMap keeps field order.
            for (int j = 0; j < fields.size() && j < row.length(); j++) {
                Object value = row.opt(j);
                // JSONObject.NULL becomes Java null so callers can test values with == null.
                map.put(fields.get(j), value == JSONObject.NULL ? null : value);
            }
            result.add(map);
        }
        return result;
    }

    /** Beans from json's array of names under fieldsKey and its rows under dataKey. */
    public static <T> List<T> parseList(JSONObject json, String fieldsKey, String dataKey, MCreator<T> creator) {
        if (json == null) {
            return new ArrayList<>();
        }
        // A missing key makes optJSONArray return null, which parseRows turns into an empty list.
        return parseRows(json.optJSONArray(fieldsKey), json.optJSONArray(dataKey), creator);
    }

    /**
     * json is not read; fields and rows go on to parseRows as given.
     */
    public static <T> List<T> parseList(JSONObject json, JSONArray fields, JSONArray rows, MCreator<T> creator) {
        return parseRows(fields, rows, creator);
    }

    /** Beans from a table whose first row holds the field names (e.g. "symbols" of a snapshot). */
    public static <T> List<T> parseSnapshots(JSONObject json, String key, MCreator<T> creator) {
        if (json == null) {
            return new ArrayList<>();
        }
        JSONArray table = json.optJSONArray(key);
        // A table holding only the name row gives no beans either, since the copy loop starts at
        // 1.
        if (table == null || table.length() < 1) {
            return new ArrayList<>();
        }
        // If the first element is not an array, fields is null and no beans result. Example:
        // [["code","price"],["A",1.5],["B",2]] gives names code, price and two rows.
        JSONArray fields = table.optJSONArray(0);
        // The value rows are copied into a new array because parseRows reads from index 0.
        JSONArray rows = new JSONArray();
        for (int i = 1; i < table.length(); i++) {
            rows.put(table.opt(i));
        }
        return parseRows(fields, rows, creator);
    }

    public static <T> List<T> parseRows(JSONArray fields, JSONArray rows, MCreator<T> creator) {
        List<T> list = new ArrayList<>();
        if (fields == null || rows == null) {
            return list;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.optJSONArray(i);
            // The bean is created before the row check, so the creator runs once for every
            // element, even for rows that are then skipped.
            T bean = creator.createT();
            if (row == null || bean == null) {
                continue;
            }
            // Beans that are not DZBaseBean are added as created, without parsing.
            if (bean instanceof DZBaseBean) {
                ((DZBaseBean) bean).parse(fields, row);
            }
            list.add(bean);
        }
        return list;
    }

    public static <T> List<T> parseObjects(JSONArray objects, MCreator<T> creator) {
        List<T> list = new ArrayList<>();
        if (objects == null) {
            return list;
        }
        for (int i = 0; i < objects.length(); i++) {
            JSONObject object = objects.optJSONObject(i);
            T bean = creator.createT();
            if (object == null || bean == null) {
                continue;
            }
            if (bean instanceof DZBaseBean) {
                ((DZBaseBean) bean).parse(object);
            }
            list.add(bean);
        }
        return list;
    }

    /** A list of rows whose text is its JSON. */
    static final class JsonList extends ArrayList<Map<String, Object>> {
        /**
         * Each row becomes a JSONObject inside one JSONArray; a null row prints as {}.
         */
        @Override
        public String toString() {
            JSONArray array = new JSONArray();
            for (Map<String, Object> row : this) {
                array.put(new JSONObject(row == null ? new HashMap<>() : row));
            }
            return array.toString();
        }
    }
}
