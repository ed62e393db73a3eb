/*
 * Reads and writes single values in a private SharedPreferences file chosen by name. Every call
 * reopens the file through getPreferences. Every write goes through apply(), which returns before
 * the change reaches disk, while later reads in the same process already see the new value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreferences by file name and key. An empty file name means the app's default file.
 * put(...) and get(...) choose the store by the value's type (String, Integer, Long, Float, Boolean).
 */
public class SpUtil {

    public static SharedPreferences getPreferences(Context context, String fileName) {
        // For a package a.b, an empty or null name opens a.b_preferences, the file Android's
        // default shared preferences use.
        String name = TextUtils.isEmpty(fileName) ? context.getPackageName() + "_preferences" : fileName;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        getPreferences(context, fileName).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String fileName, String key) {
        // A missing key reads as the empty string, not null.
        return getString(context, fileName, key, "");
    }

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return getPreferences(context, fileName).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        getPreferences(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String fileName, String key) {
        return getBoolean(context, fileName, key, false);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
        return getPreferences(context, fileName).getBoolean(key, defaultValue);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        getPreferences(context, fileName).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String fileName, String key) {
        // A missing key reads as 0, so it cannot be told apart from a stored 0 without calling
        // contains.
        return getInt(context, fileName, key, 0);
    }

    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        return getPreferences(context, fileName).getInt(key, defaultValue);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        getPreferences(context, fileName).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String fileName, String key, long defaultValue) {
        return getPreferences(context, fileName).getLong(key, defaultValue);
    }

    /**
     * Stores the value under the type it has; null removes the key.
     */
    public static void put(Context context, String fileName, String key, Object value) {
        // Each call opens one editor and applies it once, so a put or a removal is a single write.
        SharedPreferences.Editor editor = getPreferences(context, fileName).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void save(Context context, String fileName, String key, Object value) {
        put(context, fileName, key, value);
    }

    /**
     * Reads the key as the type of the default value, which is returned when the key is absent.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String fileName, String key, T defaultValue) {
        SharedPreferences sp = getPreferences(context, fileName);
        // An absent key returns the default object itself. The default's value is passed to a
        // typed getter only when the key exists, and there it serves mainly to choose the getter.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        Object value;
        // The runtime type of the default decides which getter runs. A stored String read with an
        // Integer default throws ClassCastException from getInt.
        if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else {
            // A null default reads the value as a string. The cast to T is unchecked, so a
            // mismatched T fails only where the caller uses the result.
            value = sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
        return (T) value;
    }

    public static void remove(Context context, String fileName, String key) {
        getPreferences(context, fileName).edit().remove(key).apply();
    }

    public static void clear(Context context, String fileName) {
        // Removes every key in the named file, not only keys written through this class.
        getPreferences(context, fileName).edit().clear().apply();
    }

    public static void clearPreference(Context context, String fileName) {
        clear(context, fileName);
    }
}
