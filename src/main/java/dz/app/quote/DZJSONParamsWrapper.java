/*
 * Wraps one JSONObject and fills it through chainable put calls. Each value is first normalised by
 * toJsonValue, which recurses through collections, maps and arrays, so nested Java structures
 * become trees of JSONArray and JSONObject. get() returns the wrapped object itself, so later puts
 * also show up wherever that object is already held.
 */
package dz.app.quote;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body of a quote request. Collections and arrays become JSON arrays, a nested
 * wrapper becomes its object; null values are left out.
 */
public class DZJSONParamsWrapper {
    private final JSONObject json;

    public DZJSONParamsWrapper() {
        this(new JSONObject());
    }

    public DZJSONParamsWrapper(JSONObject json) {
        // A given object is used as it is, so the caller's JSONObject and this wrapper change
        // together.
        this.json = json == null ? new JSONObject() : json;
    }

    public DZJSONParamsWrapper put(String key, Object value) {
        try {
            // A JSONException, for example from a NaN or infinite double, is rethrown unchecked
            // with the key added to its message.
            json.put(key, toJsonValue(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(key + ": " + e.getMessage(), e);
        }
        return this;
    }

    public JSONObject get() {
        return json;
    }

    static Object toJsonValue(Object value) {
        if (value == null || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof DZJSONParamsWrapper) {
            return ((DZJSONParamsWrapper) value).get();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    // Map keys become text through String.valueOf, so the Integer key 5 becomes
                    // "5".
                    object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(entry.getKey() + ": " + e.getMessage(), e);
                }
            }
            return object;
        }
        // isArray also covers primitive arrays, and Array.get boxes each element, so int[]{1,2}
        // becomes [1,2].
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.put(toJsonValue(Array.get(value, i)));
            }
            return array;
        }
        if (value instanceof Enum) {
            // An enum is sent by its constant name, not by its ordinal.
            return ((Enum<?>) value).name();
        }
        // Numbers, strings, booleans and any other values are passed through unchanged, and
        // org.json decides whether it accepts them.
        return value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
