/*
 * Bridge handler named closeWindow: when its context is an Activity it finishes that Activity,
 * then sends the page a success response carrying an action label.
 */
package com.valvoza.shop.webcore.jssdk.device;

import android.app.Activity;
import android.content.Context;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsApiHandler;

/**
 * 关闭当前网页
 */
public class CloseWindow extends JsApiHandler {

    public CloseWindow(Context context) {
        super(context);
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        try {
            // A context that is not an Activity has no window to finish, so in that case only the
            // success response is sent.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "关闭当前网页窗口");
            function.onCallBack(successResponse(jsonObject));
        } catch (JSONException e) {
            function.onCallBack(errorResponse(e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return "closeWindow";
    }
}
