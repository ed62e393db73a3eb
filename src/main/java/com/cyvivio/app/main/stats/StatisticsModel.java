/*
 * Sends two kinds of telemetry to the gateway. Error reports combine the given login name, device
 * text and error text with the stored mobile number, level and channel of the session user.
 * Behavior logs are posted as one array with session and org headers. Each request is asynchronous
 * through HttpUtils, and its result goes to an optional callback. For an error report, a response
 * with code 0 is wrapped into a one-item list, and any other code becomes an empty-list notice.
 */
package com.cyvivio.app.main.stats;

import com.cyvivio.app.base.AppConfig;
import com.cyvivio.app.main.user.bean.UserInfoBean;
import com.cyvivio.app.main.user.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AbstractResponseListener;
import unnamed.DataListCallback;
import unnamed.HttpUtils;
import unnamed.JsonParams;
import unnamed.PrintUtils;
import unnamed.ProgressCallback;
import unnamed.UserSessionStore;
import unnamed.ViewUtils2;

public class StatisticsModel extends AbstractModel {

    private static final String TAG = "Statistics";
    private static final String RECORD_ERR_BEHAVIOR = "/investment-adviser-customer/cus/add_error_behavior";
    private static final String RECORD_USER_BEHAVIOR = "/investment-adviser/cusOperaLog/upload";
    /**
     * Read once when the instance is built; both request paths are appended to it, so a gateway
     * change made later is not seen by this instance.
     */
    private final String mUrl = AppConfig.getGatewayUrl();

    StatisticsModel() {}

    /**
     * 收集错误信息及用户的登录账号
     *
     * @param loginName    用户登录的手机或USER_CODE
     * @param phoneMessage 手机的版本信息
     * @param errorMessage 错误堆栈信息
     * @param listener     请求结果监听
     */
    void requestRecordingErrorMessage(String loginName, String phoneMessage, String errorMessage, DataListCallback<JSONObject> listener) {
        final JsonParams params = new JsonParams();
        params.putString("loginName", loginName);
        params.putString("terminal", "Android");
        params.putString("phoneMessage", phoneMessage);
        params.putString("errorMessage", errorMessage);
        params.putString("mobile", UserSessionStore.getMobile(ViewUtils2.getApp()));
        UserInfoBean userInfoBean = UserSessionStore.getUserInfo(ViewUtils2.getApp());
        // With no stored user info, level falls back to -1 and channel to the literal
        // "registerChannel", so the body always carries both keys.
        params.putInt("level", userInfoBean != null ? userInfoBean.getLevel() : -1);
        params.putString("channel", userInfoBean != null ? userInfoBean.getRegisterChannel() : "registerChannel");

        PrintUtils.debugLog.e(TAG, "请求信息：" + params.getJson().toString());
        HttpUtils.postJson(mUrl + RECORD_ERR_BEHAVIOR, params.getJson(), new AbstractResponseListener() {

            @Override
            public void onErrorCode(int code, String msg) {
                // listener is optional; the log line below runs whether or not it is set.
                if (listener != null) {
                    listener.onUpdateError(code, msg);
                }
                PrintUtils.debugLog.e(TAG, "收集错误信息>>code=" + code + ", msg=" + msg);
            }

            @Override
            public void onSuccessCode(JSONObject response) {
                if (listener != null) {
                    // A successful transport can still carry a business code. optInt returns 0
                    // when "code" is missing, so a response without a code counts as success.
                    int code = response.optInt("code");
                    final String msg = response.optString("message");

                    if (code == 0) {
                        // The whole response becomes a one-element list to fit the list-shaped
                        // callback.
                        List<JSONObject> list = new ArrayList<>(1);
                        list.add(response);
                        listener.onUpdateDataList(list, code, msg);
                    } else {
                        listener.onUpdateEmptyList(msg);
                    }
                }
                PrintUtils.debugLog.i(TAG, "收集错误信息>>response=" + response);
            }
        });
    }

    /**
     * 收集用户行为等相关信息
     *
     * @param userBehaviors 用户行为
     */
    void requestRecordingUserBehavior(JSONArray userBehaviors, ProgressCallback callback) {
        // 加入接口的请求头信息 sessionCode 与 orgCode
        final Map<String, String> headerMap = HttpUtils.createDefaultHeaders();
        // Added on top of the default headers: the current session code and the org code taken
        // from AppConfig.getTertiaryHost().
        headerMap.put("sessionCode", UserSessionStore.getCurrentSessionCode());
        headerMap.put("orgCode", AppConfig.getTertiaryHost());

        final JsonParams params = new JsonParams();
        // All behaviors go in one request under the "logs" key.
        params.putObject("logs", userBehaviors);

        HttpUtils.postJsonWithHeaders(mUrl + RECORD_USER_BEHAVIOR, params.getJson(), headerMap, new AbstractResponseListener() {

            @Override
            public void onErrorCode(int code, String msg) {
                // Transport errors and business results both arrive as nextStep(code, msg), so
                // callers tell them apart only by code; 0 means the upload was accepted.
                if (callback != null) {
                    callback.nextStep(code, msg);
                }
            }

            @Override
            public void onSuccessCode(JSONObject response) {
                if (callback != null) {
                    // As above, a missing "code" reads as 0 and is reported as success.
                    int code = response.optInt("code");
                    String msg = response.optString("message");
                    callback.nextStep(code, msg);
                }
            }
        });
    }
}
