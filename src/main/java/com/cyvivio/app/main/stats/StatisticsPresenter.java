/*
 * Builds a device description and hands error reports and behavior batches to a new
 * StatisticsModel, running each call through ThreadUtils.execute. The static
 * statisticsMessage(Context, String) is the entry point for error reports. It reads the stored
 * account and packs device and app fields into one JSON string that is sent as phoneMessage. Any
 * exception there is only logged, so a report never throws to its caller.
 */
package com.cyvivio.app.main.stats;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cyvivio.app.base.AppConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DataListCallback;
import unnamed.JsonParams;
import unnamed.PrintUtils;
import unnamed.ProgressCallback;
import unnamed.ThreadUtils;
import unnamed.UserSessionStore;

public class StatisticsPresenter {

    StatisticsPresenter() {}

    private void recordErrorMessage(String loginName, String phoneMessage, String errorMessage) {
        // Every callback method is empty, so the outcome of an error report is discarded.
        new StatisticsModel().requestRecordingErrorMessage(loginName, phoneMessage, errorMessage, new DataListCallback<JSONObject>() {
            @Override
            public void onUpdateDataList(List<JSONObject> list, int code, String msg) {

            }

            @Override
            public void onUpdateEmptyList(String msg) {

            }

            @Override
            public void onUpdateError(int code, String msg) {

            }
        });
    }

    /**
     * 获取准确的手机信息
     */
    private JsonParams createPhoneMessage() {
        JsonParams params = new JsonParams();
        // "level" is the SDK number with a prefix, e.g. SDK 33 gives "Android 33"; "version" holds
        // the release string instead.
        params.putString("level", "Android " + Build.VERSION.SDK_INT);
        params.putString("version", "Android " + Build.VERSION.RELEASE);
        params.putString("brand", Build.BRAND);
        params.putString("manufacturer", Build.MANUFACTURER);
        params.putString("board", Build.BOARD);
        params.putString("model", Build.MODEL);
        return params;
    }

    /**
     * 收集客户端反馈的信息（异常信息）
     *
     * @param loginName    登录名
     * @param phoneMessage 手机信息
     * @param errorMeg     错误信息
     */
    private void statisticsMessage(String loginName, String phoneMessage, String errorMeg) {
        // ThreadUtils.execute hands the request off, so this method returns before anything is
        // sent.
        ThreadUtils.execute(() -> recordErrorMessage(loginName, phoneMessage, errorMeg));
    }

    /**
     * 统计用户行为信息
     *
     * @param logs 用户行为日志
     */
    void statisticsUserBehavior(JSONArray logs, ProgressCallback callback) {
        // A fresh model per batch; callback reaches the model's response listener unchanged and is
        // called with the upload result.
        ThreadUtils.execute(() -> new StatisticsModel().requestRecordingUserBehavior(logs, callback));
    }

    public static void statisticsMessage(Context context, String errMsg) {
        try {
            final String loginName = UserSessionStore.getUserAccount(context);
            final StatisticsPresenter presenter = new StatisticsPresenter();
            JsonParams params = presenter.createPhoneMessage();
            params.putString("app_version", AppConfig.getVersionName());
            // An empty or null account becomes "NullName" inside the device JSON, while the raw
            // loginName is still passed separately as the loginName field.
            params.putString("app_loginName", TextUtils.isEmpty(loginName) ? "NullName" : loginName);
            params.putBoolean("app_isDebug", false);
            presenter.statisticsMessage(loginName, params.getJson().toString(), errMsg);

        } catch (Exception e) {
            // Failures while building or dispatching the report are only logged here.
            PrintUtils.debugLog.d("记录崩溃信息请求失败：" + e, e);
        }
    }
}
