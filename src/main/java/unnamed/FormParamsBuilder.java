package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of a form post, kept in the order they are put. {@link #build()} and
 * {@link #toString()} give the url-encoded body ("a=1&b=2"); {@link #getJson()} the same values as
 * a JSON object.
 */
public class FormParamsBuilder {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public FormParamsBuilder putString(String key, String value) {
        params.put(key, value);
        return this;
    }

    public FormParamsBuilder putInt(String key, int value) {
        params.put(key, value);
        return this;
    }

    public FormParamsBuilder putLong(String key, long value) {
        params.put(key, value);
        return this;
    }

    public FormParamsBuilder putDouble(String key, double value) {
        params.put(key, value);
        return this;
    }

    public FormParamsBuilder putBoolean(String key, boolean value) {
        params.put(key, value);
        return this;
    }

    public FormParamsBuilder putObject(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            try {
                json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
            } catch (JSONException ignored) {
                // keys are never null here
            }
        }
        return json;
    }

    /** The url-encoded form body; a null value is sent as an empty one. */
    public String build() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(urlEncode(e.getKey())).append('=')
                    .append(urlEncode(e.getValue() == null ? "" : String.valueOf(e.getValue())));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return build();
    }

    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
