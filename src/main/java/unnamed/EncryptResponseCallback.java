/*
 * Handles the reply to an encrypted post. It reads the body, decrypts it with the cached key when
 * the content-encrypt header says so, turns it into a JSONObject and passes it to the listener
 * through ResponseListenerAdapter. When the reply code is 9901 or 9902, it clears both caches for
 * the public key and fetches a new key, and RetryKeyCallback then sends the request again.
 */
package unnamed;

import android.text.TextUtils;

import hk.android.volley.VolleyError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EncryptResponseCallback implements Callback {

    /**
     * url is where the data went, body is the data as sent, params is its plain text, and baseUrl
     * is the address used for key requests.
     */
    final ResponseListener listener;
    final String url;
    final String body;
    final String publicKey;
    final String params;
    final String baseUrl;

    EncryptResponseCallback(ResponseListener listener, String url, String body, String publicKey, String params, String baseUrl) {
        this.listener = listener;
        this.url = url;
        this.body = body;
        this.publicKey = publicKey;
        this.params = params;
        this.baseUrl = baseUrl;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ResponseListenerAdapter nd = new ResponseListenerAdapter(listener);
        nd.notifyError(url, new VolleyError(e), body);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseListenerAdapter nd = new ResponseListenerAdapter(listener);
        try {
            ResponseBody rb = response.body();
            if (rb == null) {
                nd.notifyError(url, new VolleyError("response body is null"), body);
                return;
            }
            String result = rb.string();
            // parseBoolean is true only for the text true in any case, so a missing header leaves
            // result as it arrived.
            if (Boolean.parseBoolean(response.header("content-encrypt"))) {
                // The key is read from the cache when the reply arrives.
                String key = EncryptHttpUtils.keyCache.get(publicKey);
                if (key == null) {
                    nd.notifyError(url, new VolleyError("key is null"), body);
                    return;
                }
                result = CryptoUtils.aesDecrypt(result, key.substring(0, 16), key.substring(16));// 解密
            }
            if (PrintUtils.debugEnabled) {
                PrintUtils.debugLog.verbose("EncryptHttpUtils", "路径&参数&结果\n" + this.url + "\n" + params + "\n" + result);
            }

            JSONObject jsonObject;
            if (!TextUtils.isEmpty(result)) {
                // A top-level array such as [1,2] is wrapped under data, so its code then reads as
                // 0 and it counts as success.
                if (result.startsWith("[") && result.endsWith("]")) {
                    JsonParams jsonParams = new JsonParams();
                    jsonParams.putObject("data", new JSONArray(result));
                    jsonObject = jsonParams.getJson();
                } else {
                    jsonObject = new JSONObject(result);
                }
            } else {
                // An empty reply becomes an empty object with code 0 and is reported as success.
                jsonObject = new JSONObject();
            }
            int code = jsonObject.optInt("code");
            if (code == 9902 || code == 9901) {
                // Null entries count as empty, so any other post for this key also fetches a new
                // key until one is cached.
                EncryptHttpUtils.keyCache.put(publicKey, null);
                EncryptHttpUtils.tokenCache.put(publicKey, null);
                EncryptHttpUtils.fetchKey(baseUrl, params, publicKey, new RetryKeyCallback(this));
            } else {
                nd.notifySuccess(this.url, body, jsonObject);
            }
        } catch (JSONException e) {
            if (PrintUtils.debugEnabled) {
                PrintUtils.debugLog.error("EncryptHttpUtils", "路径&参数&结果\n" + this.url + "\n" + params + "\n" + e.toString());
            }
            nd.notifyError(url, new VolleyError(e), body);
        }
    }
}
