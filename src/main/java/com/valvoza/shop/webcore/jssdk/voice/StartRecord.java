/*
 * Bridge handler named startRecord that starts recording through the shared WebJsHandlers once
 * storage and microphone permissions are held. If all are granted it records at once; otherwise a
 * dialog asks first and, on consent, a PermissionRequest starts recording only when every
 * permission is granted. The response is sent from startRecording, so no reply is sent on refusal
 * or a partial grant.
 */
package com.valvoza.shop.webcore.jssdk.voice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsApiHandler;
import unnamed.PermissionCallback;
import unnamed.PermissionRequest;
import unnamed.ToastUtils;
import unnamed.WebJsHandlers;

/**
 * 开始录音
 */
public class StartRecord extends JsApiHandler {
    // 保存外层的回调
    private CallBackFunction callBack;

    public StartRecord(Context context) {
        super(context);
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        // The callback is kept in a field because the dialog and permission request answer after
        // handle has returned; each new call replaces it.
        this.callBack = function;
        requestPermissions();
    }

    @Override
    public String getName() {
        return "startRecord";
    }

    /**
     * App 涉及到敏感权限需要注意
     */
    private void requestPermissions() {
        // All three permissions must be held before recording starts; the same array feeds the
        // check, the request and the settings shortcut.
        final String[] requestPermission = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };

        boolean accept = PermissionRequest.hasPermissions(context, requestPermission);
        if (accept) {
            startRecording();
            return;
        }

        // Without the permissions an explanation dialog appears first; its negative button only
        // dismisses it.
        new AlertDialog.Builder(context)
                .setMessage("为保证录音成功，请允许使用手机的外部存储和麦克风权限")
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionRequest permissionRequest = PermissionRequest.with(context);
                        permissionRequest.permissions(requestPermission);
                        permissionRequest.request(new PermissionCallback() {
                            @Override
                            public void onGranted(List<String> granted, boolean isAll) {
                                // isAll is true only when every requested permission was granted;
                                // a partial grant shows a toast and does not record.
                                if (isAll) {
                                    startRecording();
                                } else {
                                    ToastUtils.show("获取权限成功，部分权限未正常授予", context);
                                }
                            }

                            @Override
                            public void onDenied(List<String> denieds, boolean neverAsk) {
                                // When neverAsk is set, goToSettings sends the user to grant the
                                // permissions by hand; otherwise only a toast is shown.
                                if (neverAsk) {
                                    ToastUtils.show("被永久拒绝授权，请手动授予权限", context);
                                    PermissionRequest.goToSettings(context, requestPermission);
                                } else {
                                    ToastUtils.show("没有权限无法录音呦", context);
                                }
                            }
                        });
                    }
                })
                .show();
    }

    private void startRecording() {
        // callBack holds whatever handle last received; if that was null, neither recording nor a
        // response happens.
        if (callBack == null) {
            return;
        }

        // beginRecording declines when a recording is already running, but the success response
        // below is sent in both cases.
        beginRecording();
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("action", "开始录音");
            callBack.onCallBack(successResponse(resultJson));
        } catch (JSONException e) {
            callBack.onCallBack(errorResponse(e.getMessage()));
        }
    }

    private void beginRecording() {
        if (WebJsHandlers.getInstance(context).isRecording()) {
            ToastUtils.show("您已在录音中", context);
            return;
        }
        stopPlayback();
        ToastUtils.show("开始录音", context);
        // Records to WebJsHandlers.voiceDir with voice appended; UploadVoice accepts only files
        // inside the parent directory of this path.
        WebJsHandlers.getInstance(context).startRecording(WebJsHandlers.voiceDir + "voice");
    }

    private void stopPlayback() {
        if (!WebJsHandlers.getInstance(context).isPlaying()) {
            return;
        }

        WebJsHandlers.getInstance(context).stopPlayback();
    }
}
