/*
 * Builds the JSON answer strings of the JS handlers: subclasses call successResult or failResult
 * with their outcome.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the image JS SDK handlers. Answers are JSON: success is the result object with
 * "code" 0 added, failure is {"code":-1,"msg":reason}.
 */
public abstract class BaseJsHandler implements JsHandler {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;

    /**
     * Set only by the second constructor; stays null when the no-argument one is used.
     */
    public Context context;

    public BaseJsHandler() {
    }

    public BaseJsHandler(Context context) {
        this.context = context;
    }

    /**
     * Writes "code" into the caller's own object, so a passed result is changed and an existing
     * "code" key is overwritten; null gives just {"code":0}.
     */
    public String successResult(JSONObject result) {
        JSONObject json = result == null ? new JSONObject() : result;
        try {
            json.put("code", CODE_SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String failResult(String reason) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", CODE_FAIL);
            // A null reason becomes an empty string, so "msg" is present in every failure answer.
            json.put("msg", reason == null ? "" : reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
