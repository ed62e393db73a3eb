/*
 * Bridge handler named playVoice that reads a required localId from the JSON params, asks the
 * shared WebJsHandlers to play it and then reports success. While a recording is in progress,
 * playback is refused with a toast.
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
 * 播放语音
 */
public class PlayVoice extends JsApiHandler {

    public PlayVoice(Context context) {
        super(context);
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // getString throws JSONException when localId is absent, as the JSONObject constructor
            // does for malformed params; the catch turns either into an error response.
            String id = jsonObject.getString("localId");
            startPlayback(id);

            JSONObject resultJson = new JSONObject();
            resultJson.put("action", "开始播放");
            function.onCallBack(successResponse(resultJson));
        } catch (JSONException e) {
            function.onCallBack(errorResponse(e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return "playVoice";
    }

    private void startPlayback(String localId) {
        // This check runs after parsing and its result is not returned, so handle sends the
        // success response even when playback was refused here.
        if (WebJsHandlers.getInstance(context).isRecording()) {
            ToastUtils.show("您在录音中，暂不能播放", context);
            return;
        }

        ToastUtils.show("开始播放", context);
        WebJsHandlers.getInstance(context).play(localId);
    }
}
