/*
 * Bridge handler named uploadVoice that uploads the recorded file named by the localId param to
 * the upload_file endpoint under ApiConfig's base URL. The path must resolve inside the recording
 * directory; the file goes as multipart field upload_file with the session cookie as a header. A
 * reply with code 0 yields a success response with data as audioUrl, while any other code returns
 * the raw response as the error.
 */
package com.valvoza.shop.webcore.jssdk.voice;

import android.content.Context;
import android.text.TextUtils;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;
import com.valvoza.shop.webcore.jssdk.device.ApiConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DownloadListener;
import unnamed.HttpClient;
import unnamed.JsApiHandler;
import unnamed.SdkConfig;
import unnamed.ToastUtils;
import unnamed.UserSession;
import unnamed.WebJsHandlers;

/**
 * 上传录音语音
 */
public class UploadVoice extends JsApiHandler {
    // 保存外层的回调
    private CallBackFunction callBack;

    public UploadVoice(Context context) {
        super(context);
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        // The callback is kept in a field so the asynchronous upload listener can answer after
        // handle returns.
        this.callBack = function;
        uploadFile(params);
    }

    @Override
    public String getName() {
        return "uploadVoice";
    }

    private void uploadFile(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String localId = jsonObject.optString("localId");
            // optString returns an empty string for a missing key, so a missing and an empty
            // localId both end here with only a toast.
            if (TextUtils.isEmpty(localId)) {
                ToastUtils.show("未发现localId上传url", context);
                return;
            }

            File voiceFile = new File(localId);
            // A path that does not resolve under the recording directory, or cannot be resolved,
            // gets an error response before any network call.
            if (!isRecordedVoice(voiceFile)) {
                callBack.onCallBack(errorResponse("localId无效"));
                return;
            }

            // 上传
            HashMap<String, Object> multipartMap = new HashMap<>(3);
            multipartMap.put("upload_file", voiceFile);

            HashMap<String, String> headerMap = new HashMap<>(2);
            headerMap.put("Cookie", UserSession.getInstance().getCookie());

            SdkConfig.setup(context.getApplicationContext(), "XIAO_E_SDK");
            String baseUrl = ApiConfig.getInstance().getBaseUrl();
            String url = baseUrl + "/common_h5/upload_file";

            HttpClient.getInstance().upload(true, url, multipartMap, headerMap, new DownloadListener() {
                @Override
                public void onFailure(String error) {
                    callBack.onCallBack(errorResponse(error));
                }

                @Override
                public void onProgress(long total, long process, String url) {
                }

                @Override
                public void onSuccess(File localFile, String response) {
                    if (callBack == null) {
                        return;
                    }

                    try {
                        // The body is parsed once for code and again for data; a missing key or a
                        // non-JSON body lands in the catch below as an error response.
                        int code = new JSONObject(response).getInt("code");
                        if (code == 0) {
                            String data = new JSONObject(response).getString("data");

                            JSONObject resultJson = new JSONObject();
                            resultJson.put("action", "上传录音完成");
                            resultJson.put("audioUrl", data);
                            callBack.onCallBack(successResponse(resultJson));
                        } else {
                            callBack.onCallBack(errorResponse(response));
                        }
                    } catch (JSONException e) {
                        callBack.onCallBack(errorResponse(e.getMessage()));
                    }
                }
            });

        } catch (JSONException e) {
            callBack.onCallBack(errorResponse(e.getMessage()));
        }
    }

    private boolean isRecordedVoice(File file) {
        try {
            // The base is the canonical parent of voiceDir plus voice, the path StartRecord
            // writes; for a voiceDir of /a/rec/ it is /a/rec.
            File baseDir = new File(WebJsHandlers.voiceDir + "voice").getCanonicalFile().getParentFile();
            if (baseDir == null) {
                return false;
            }
            // Both paths are canonical, so .. segments and symbolic links are resolved first; the
            // appended separator stops a sibling such as /a/recordings from matching /a/rec.
            return file.getCanonicalPath().startsWith(baseDir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
