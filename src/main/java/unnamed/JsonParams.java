/*
 * Builds a JSONObject through typed put methods. Each one catches JSONException and prints its
 * stack trace, so a rejected pair such as a NaN double leaves the object unchanged and the caller
 * gets no signal.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {
    private JSONObject json = null;

    public JsonParams() {
        this.json = new JSONObject();
    }

    /**
     * Returns the held object itself, so changes made through it appear in later toString output.
     */
    public JSONObject getJson() {
        return this.json;
    }

    public void putDouble(String key, double value) {
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void putInt(String key, int value) {
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void putLong(String key, long value) {
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void putObject(String key, Object value) {
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void putString(String key, String value) {
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void putBoolean(String key, boolean value) {
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String toString() {
        // Gives the JSON text, for example {"a":1} after putInt("a", 1).
        return this.json != null ? this.json.toString() : super.toString();
    }
}
