/*
 * Bridge handler named getSystemInfo that replies with a success response holding an action label
 * plus the device brand and model.
 */
package com.valvoza.shop.webcore.jssdk.device;

import android.os.Build;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsApiHandler;

/**
 * 获取系统信息
 */
public class SystemInfo extends JsApiHandler {

    public SystemInfo() {
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("action", "获取系统信息");
            // Build.BRAND and Build.MODEL are static fields filled in by the platform, so no
            // context is needed to read them.
            resultJson.put("brand", Build.BRAND);
            resultJson.put("model", Build.MODEL);
            function.onCallBack(successResponse(resultJson));
        } catch (JSONException e) {
            function.onCallBack(errorResponse(e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return "getSystemInfo";
    }
}
