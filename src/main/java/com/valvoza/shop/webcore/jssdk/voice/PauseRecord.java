/*
 * Bridge handler named pauseRecord that pauses the shared recorder through WebJsHandlers and
 * reports success with an action label. It returns at once while playback is active.
 */
package com.valvoza.shop.webcore.jssdk.voice;

import android.content.Context;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsApiHandler;
import unnamed.WebJsHandlers;

/**
 * 暂停录音
 */
public class PauseRecord extends JsApiHandler {

    public PauseRecord(Context context) {
        super(context);
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        try {
            // While playback is active, the handler returns before pausing or building a response.
            if (WebJsHandlers.getInstance(context).isPlaying()) {
                return;
            }
            pauseActiveRecording();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "暂停录音");
            function.onCallBack(successResponse(jsonObject));
        } catch (JSONException e) {
            function.onCallBack(errorResponse(e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return "pauseRecord";
    }

    private void pauseActiveRecording() {
        // With no recording running, nothing is paused, yet handle still sends its success
        // response afterwards.
        if (!WebJsHandlers.getInstance(context).isRecording()) {
            return;
        }

        WebJsHandlers.getInstance(context).pauseRecording();
    }
}
