/*
 * Bridge handler named stopRecord that ends a running recording on the shared WebJsHandlers and
 * replies with an action label and the localId WebJsHandlers reports. It returns early while
 * playback is active.
 */
package com.valvoza.shop.webcore.jssdk.voice;

import android.content.Context;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsApiHandler;
import unnamed.WebJsHandlers;

/**
 * 停止录音
 */
public class StopRecord extends JsApiHandler {

    public StopRecord(Context context) {
        super(context);
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        try {
            if (WebJsHandlers.getInstance(context).isPlaying()) {
                return;
            }
            stopActiveRecording();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "停止录音");
            // getLocalId is read after stopActiveRecording, even when nothing was recording, so
            // the value is whatever WebJsHandlers holds at that moment; UploadVoice treats a
            // localId as a file path.
            jsonObject.put("localId", WebJsHandlers.getInstance(context).getLocalId());
            function.onCallBack(successResponse(jsonObject));
        } catch (JSONException e) {
            function.onCallBack(errorResponse(e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return "stopRecord";
    }

    private void stopActiveRecording() {
        // With no recording running there is nothing to stop, and the handler still sends its
        // response.
        if (!WebJsHandlers.getInstance(context).isRecording()) {
            return;
        }

        WebJsHandlers.getInstance(context).stopRecording(false);
    }
}
