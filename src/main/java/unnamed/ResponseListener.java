package unnamed;

import org.json.JSONObject;

import hk.android.volley.VolleyError;

/**
 * Receives the reply of a JSON request: the raw reply or the network error, and then, as the
 * implementation decides, the successful body or an error code with its message.
 */
public interface ResponseListener {
    void onResponse(JSONObject response);

    void onErrorResponse(VolleyError error);

    void onSuccessCode(JSONObject response);

    void onErrorCode(int code, String message);
}
