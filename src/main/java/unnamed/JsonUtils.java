/*
 * Converts between JSON text and beans, with every method ending in the static gson instance,
 * either directly or through fromJson and parseList. Each alias reaches one of these paths, so a
 * change to the shared builder settings or to isBlank affects every caller. isBlank decides when
 * nothing is parsed. List parsing walks a JsonParser tree element by element, so callers pass only
 * a Class and need no generic Type.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON to bean and back through one shared Gson. The from-JSON calls return null (or an empty
 * list) for a null or blank text; malformed text throws Gson's JsonSyntaxException.
 */
public class JsonUtils {

    public static final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeSpecialFloatingPointValues().create();

    private static boolean isBlank(String json) {
        // Because of the trim, text of only spaces or newlines also counts as blank and never
        // reaches Gson.
        return json == null || json.trim().isEmpty();
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (isBlank(json)) {
            return null;
        }
        return gson.fromJson(json, cls);
    }

    /**
     * Used for generic targets such as a list of beans, whose element type a plain Class cannot
     * carry.
     */
    public static <T> T fromJson(String json, Type type) {
        if (isBlank(json)) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> List<T> jsonToBeanList(String json, Type type) {
        List<T> list = fromJson(json, type);
        // Only null from fromJson is replaced. That covers blank text and also the literal text
        // null, which Gson parses to null.
        return list == null ? new ArrayList<>() : list;
    }

    public static String toJson(Object bean) {
        return gson.toJson(bean);
    }

    public static String toJsonString(Object bean) {
        return gson.toJson(bean);
    }

    public static String beanToJson(Object bean) {
        return gson.toJson(bean);
    }

    /**
     * Wraps a value as {"result": value} for a JS bridge reply.
     */
    public static String toResultJson(Object value) {
        JsonObject object = new JsonObject();
        // The value becomes a tree with the same Gson settings, so nested beans keep the escaping
        // and float rules of toJson.
        object.add("result", gson.toJsonTree(value));
        return gson.toJson(object);
    }

    /**
     * Each element of a JSON array text becomes one bean; a null or blank text gives an empty list.
     */
    public static <T> List<T> parseList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (isBlank(json)) {
            return list;
        }
        // JsonParser throws JsonSyntaxException on malformed text. getAsJsonArray throws
        // IllegalStateException when the text is valid JSON but not an array, for example an
        // object.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            // A JSON null element becomes a null entry in the list; no elements are skipped.
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }

    public static <T> List<T> parseList(JSONArray array, Class<T> cls) {
        // The JSONArray is turned back into text and parsed again by Gson; a null array takes the
        // blank path and gives an empty list.
        return parseList(array == null ? null : array.toString(), cls);
    }

    public static <T> List<T> parseArray(JSONArray array, Class<T> cls) {
        return parseList(array, cls);
    }

    public static <T> List<T> parseArray(String json, Class<T> cls) {
        return parseList(json, cls);
    }

    public static <T> List<T> jsonToList(JSONArray array, Class<T> cls) {
        return parseList(array, cls);
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        return parseList(json, cls);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        return parseList(json, cls);
    }

    public static <T> List<T> fromJsonArray(JSONArray array, Class<T> cls) {
        return parseList(array, cls);
    }
}
