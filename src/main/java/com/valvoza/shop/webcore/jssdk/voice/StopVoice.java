/*
 * Bridge handler named stopVoice that stops playback on the shared WebJsHandlers and reports
 * success with an action label. It returns early while recording.
 */
package com.valvoza.shop.webcore.jssdk.voice;

import android.content.Context;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsApiHandler;
import unnamed.WebJsHandlers;

/**
 * 停止播放
 */
public class StopVoice extends JsApiHandler {

    public StopVoice(Context context) {
        super(context);
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        try {
            // While recording, the handler returns before stopping anything or building a
            // response.
            if (WebJsHandlers.getInstance(context).isRecording()) {
                return;
            }

            stopActivePlayback();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "停止播放");
            function.onCallBack(successResponse(jsonObject));
        } catch (JSONException e) {
            function.onCallBack(errorResponse(e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return "stopVoice";
    }

    private void stopActivePlayback() {
        // stopPlayback runs only while something is playing; otherwise the helper returns and
        // handle still sends success.
        if (!WebJsHandlers.getInstance(context).isPlaying()) {
            return;
        }

        WebJsHandlers.getInstance(context).stopPlayback();
    }
}
