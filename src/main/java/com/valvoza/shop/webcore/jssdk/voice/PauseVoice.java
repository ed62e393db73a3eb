/*
 * Bridge handler named pauseVoice that pauses playback on the shared WebJsHandlers and answers
 * with a success response. It returns early while a recording is running.
 */
package com.valvoza.shop.webcore.jssdk.voice;

import android.content.Context;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsApiHandler;
import unnamed.WebJsHandlers;

/**
 * 暂停语音
 */
public class PauseVoice extends JsApiHandler {

    public PauseVoice(Context context) {
        super(context);
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        try {
            // During a recording the handler returns before touching playback or sending a
            // response.
            if (WebJsHandlers.getInstance(context).isRecording()) {
                return;
            }
            resumePlayback();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "暂停播放");
            function.onCallBack(successResponse(jsonObject));
        } catch (JSONException e) {
            function.onCallBack(errorResponse(e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return "pauseVoice";
    }

    private void resumePlayback() {
        // pausePlayback is called only while something is playing; otherwise the helper returns
        // and handle still reports success.
        if (!WebJsHandlers.getInstance(context).isPlaying()) {
            return;
        }

        WebJsHandlers.getInstance(context).pausePlayback();
    }
}
