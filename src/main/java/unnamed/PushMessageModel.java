/*
 * Posts push-related JSON requests to the message-center service under the gateway URL, to send a
 * push, register a device token or delete one. Each call builds a JsonParams body, adds the
 * current session code to the default headers and posts to a /push path. The listener turns the
 * reply into a Result and passes it, with code and message, to the callback. A null callback means
 * the reply is dropped.
 */
package unnamed;

import android.text.TextUtils;

import com.cyvivio.app.base.AppConfig;
import com.cyvivio.app.main.service.GetuiIntentService;
import com.cyvivio.app.main.user.model.AbstractModel;
import com.cyvivio.app.main.user.model.Result;

import java.util.Map;

import org.json.JSONObject;

public class PushMessageModel extends AbstractModel {
    private final String baseUrl;

    PushMessageModel() {
        // The gateway URL is read once here into a final field, so this instance keeps that base
        // for all requests.
        this.baseUrl = AppConfig.getGatewayUrl() + "/dms-message-center";
        AppConfig.getGatewayUrl();
    }

    /**
     * The top-level body carries users, msgType, title and content. transContent repeats title,
     * content and the type as a string, adds url and the extra data, and is embedded as a JSON
     * string rather than a nested object.
     */
    void sendPush(int msgType, String users, String url, String title, String content, String exData, final ResultCallback2<Result<String>> callback) {
        JsonParams params = new JsonParams();
        params.putString("users", users);
        params.putInt("msgType", msgType);
        params.putString("title", title);
        params.putString("content", content);
        JsonParams transContent = new JsonParams();
        transContent.putString("infoTitle", title);
        transContent.putString("infoURL", url);
        transContent.putString("infoType", String.valueOf(msgType));
        transContent.putString("infoContent", content);
        // infoURLApp gets the url only when shouldSuppress(msgType) returns true; otherwise it is
        // sent empty.
        if (GetuiIntentService.shouldSuppress(msgType)) {
            transContent.putString("infoURLApp", url);
        } else {
            transContent.putString("infoURLApp", "");
        }
        // Null or empty extra data is sent as an empty string, so the infoExdata key is always
        // present.
        if (!TextUtils.isEmpty(exData))
            transContent.putString("infoExdata", exData);
        else
            transContent.putString("infoExdata", "");
        params.putString("transContent", transContent.getJson().toString());
        Map<String, String> headers = HttpUtils.createDefaultHeaders();
        // The session code is read on each call, so the request carries whichever session is
        // current when it is sent.
        headers.put("sessionCode", UserSessionStore.getCurrentSessionCode());
        HttpUtils.postJsonWithHeaders(this.baseUrl + "/push/execute", params.getJson(),
                headers, new JsonResponseListener() {
                    @Override
                    public void onSuccessCode(JSONObject jSONObject) {
                        if (callback != null) {
                            int code = getCode();
                            String message = getMessage();
                            // The Result is built from the listener's getCode and getMessage, not
                            // from the jSONObject argument; message fills both of its string
                            // arguments.
                            callback.onResult(new Result<String>(code, message, message), code, message);
                        }
                    }

                    @Override
                    public void onErrorCode(int code, String message) {
                        if (callback != null) {
                            // Errors use the two-argument Result with the code and message the
                            // listener received.
                            callback.onResult(new Result<>(code, message), code, message);
                        }
                    }
                });
    }

    /**
     * Registers deviceToken for user userId; type is always sent as 1.
     */
    void updateDevice(int userId, String deviceToken, final ResultCallback2<Result<String>> callback) {
        JsonParams params = new JsonParams();
        params.putInt("userid", userId);
        params.putString("deviceToken", deviceToken);
        params.putInt("type", 1);
        Map<String, String> headers = HttpUtils.createDefaultHeaders();
        headers.put("sessionCode", UserSessionStore.getCurrentSessionCode());
        HttpUtils.postJsonWithHeaders(this.baseUrl + "/push/updateDevice", params.getJson(), headers, new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject jSONObject) {
                if (callback != null) {
                    int code = getCode();
                    String message = getMessage();
                    callback.onResult(new Result<String>(code, message, message), code, message);
                }
            }

            @Override
            public void onErrorCode(int code, String message) {
                if (callback != null) {
                    callback.onResult(new Result<>(code, message), code, message);
                }
            }
        });
    }

    /**
     * Sends only the device token, and maps the reply to a Result in the same way as sendPush.
     */
    void deleteDevice(String deviceToken, final ResultCallback2<Result<String>> callback) {
        JsonParams params = new JsonParams();
        params.putString("deviceToken", deviceToken);
        Map<String, String> headers = HttpUtils.createDefaultHeaders();
        headers.put("sessionCode", UserSessionStore.getCurrentSessionCode());
        HttpUtils.postJsonWithHeaders(this.baseUrl + "/push/delDevice", params.getJson(), headers, new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject jSONObject) {
                if (callback != null) {
                    int code = getCode();
                    String message = getMessage();
                    callback.onResult(new Result<String>(code, message, message), code, message);
                }
            }

            @Override
            public void onErrorCode(int code, String message) {
                if (callback != null) {
                    callback.onResult(new Result<>(code, message), code, message);
                }
            }
        });
    }
}
