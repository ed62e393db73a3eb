/*
 * Bridge handler named getNetworkType that answers the page with a success response holding an
 * action label and the current network type read from NetworkUtils.
 */
package com.valvoza.shop.webcore.jssdk.device;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsApiHandler;
import unnamed.NetworkUtils;

/**
 * 获取网络类型
 */
public class NetworkType extends JsApiHandler {

    public NetworkType() {
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("action", "获取网络类型");
            // The type is sent in its toString() form, so the page receives text whatever type
            // NetworkUtils returns.
            resultJson.put("networkType", NetworkUtils.getNetworkType().toString());
            function.onCallBack(successResponse(resultJson));
        } catch (JSONException e) {
            function.onCallBack(errorResponse(e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return "getNetworkType";
    }
}
