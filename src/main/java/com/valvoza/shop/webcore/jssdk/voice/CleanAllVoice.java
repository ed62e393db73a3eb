/*
 * Bridge handler named cleanAllVoice that asks the shared WebJsHandlers instance to clear all its
 * recordings, but refuses while a recording is in progress. On success it shows a toast and sends
 * a success response with an action label.
 */
package com.valvoza.shop.webcore.jssdk.voice;

import android.content.Context;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsApiHandler;
import unnamed.ToastUtils;
import unnamed.WebJsHandlers;

/**
 * 清空录音
 */
public class CleanAllVoice extends JsApiHandler {

    public CleanAllVoice(Context context) {
        super(context);
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        try {
            // While recording, only a toast is shown, and the handler returns before clearAll or
            // any response.
            if (WebJsHandlers.getInstance(context).isRecording()) {
                ToastUtils.show("您正在录音，暂不能清空", context);
                return;
            }
            WebJsHandlers.getInstance(context).clearAll();
            ToastUtils.show("已清空", context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "清空录音");
            function.onCallBack(successResponse(jsonObject));
        } catch (JSONException e) {
            function.onCallBack(errorResponse(e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return "cleanAllVoice";
    }
}
