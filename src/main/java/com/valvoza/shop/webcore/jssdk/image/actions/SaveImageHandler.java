/*
 * Handles the saveImage JS call once storage permission is confirmed, either at once or through a
 * dialog and a system request built inline. A base64 PNG or JPEG data URL in imagePath is decoded
 * and written on the calling thread. Any other string is downloaded and saved by an AsyncTask
 * while a progress dialog is shown. Both paths save to a timestamped .png under /shopSdk/image on
 * external storage, announce it by toast, pass it to notifyGallery and send one result to JS.
 * handle must set params and callback first, because every later step reads them from the fields.
 */
package com.valvoza.shop.webcore.jssdk.image.actions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseJsHandler;
import unnamed.CommonUtils;
import unnamed.PermissionManager.PermissionCallback;
import unnamed.PermissionManager.PermissionRequest;
import unnamed.SdkStrings;
import unnamed.ToastHelper;

/**
 * className：SaveImageHandler
 * 功能：保存图片 JS Call
 */
public class SaveImageHandler extends BaseJsHandler {

    /**
     * 图片保存过程的进度弹窗
     */
    private final ProgressDialog progressDialog;
    /**
     * Js 传入进来的参数
     */
    private String params;
    /**
     * Webview 的回调接口
     */
    private CallBackFunction callback;

    public SaveImageHandler(Context context) {
        super(context);
        // One progress dialog is created with the handler and reused for each remote save.
        progressDialog = new ProgressDialog(context);
    }

    @Override
    public void handle(String params, final CallBackFunction callback) {
        this.params = params;
        this.callback = callback;
        requestSavePermission();
    }

    /**
     * 检查是否获取SD卡存储写入的权限，并处理保存结果
     */
    private void requestSavePermission() {
        final String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        //判断是否已经授权
        if (PermissionRequest.isGranted(context, permissions)) {
            // Already granted: the image is saved at once without asking.
            saveBase64Image();
        } else {
            // Refusing only closes the dialog and sends nothing to JS; confirming starts the
            // system request below.
            new AlertDialog.Builder(context)
                    .setMessage("为保证图片保存成功，请允许使用手机的外部存储权限")
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PermissionRequest request = PermissionRequest.with(context);
                    request.permission(permissions);
                    request.request(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> denied, boolean never) {
                            // never true is treated as a permanent denial, so the user is sent to
                            // settings for these permissions.
                            if (never) {
                                ToastHelper.show( "被永久拒绝授权，请手动授予权限", context);
                                PermissionRequest.openSettings(context, permissions);
                            } else {
                                ToastHelper.show("没有权限无法保存图片呦", context);
                            }
                        }

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                // Only a full grant saves; a partial grant shows a toast and sends
                                // no JS result.
                                saveBase64Image();
                            } else {
                                ToastHelper.show(context.getString(SdkStrings.permissionPartiallyGranted), context);
                            }
                        }
                    });
                }
            })
                    .show();
        }
    }

    /**
     * 在后台线程中下载网络图片并保存到本地
     *  @param urlPath 图片网络地址
     */
    @SuppressLint("StaticFieldLeak")
    private void saveRemoteImage(final String urlPath) {
        // The callback is copied into a local so the background result goes to the caller that
        // started this save, even if handle stores a new callback meanwhile.
        final CallBackFunction resultCallback = callback;
        // An empty or null address is reported at once, with no download.
        if (TextUtils.isEmpty(urlPath)) {
            ToastHelper.show("无效的图片资源", context);
            resultCallback.onCallBack(failResult("无效的图片资源"));
            return;
        }
        // 异步处理图片的保存
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                // 显示保存进度弹窗
                progressDialog.setMessage("正在保存...");
                // onPreExecute runs on the main thread before doInBackground, so the dialog is
                // visible while the download runs.
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // 获取图片文件路径
                String filePath = Environment.getExternalStorageDirectory() + "/shopSdk/image/"
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";

                // A failed load or save yields null, and onPostExecute then closes the
                // dialog and reports failure to JS, showing no toast.
                Bitmap bitmap = CommonUtils.loadBitmap(context, urlPath);
                // 调用保存图片方法
                boolean isSaved = CommonUtils.saveBitmap(bitmap, filePath);
                // 保存成功则返回成功的路径
                return isSaved ? filePath : null;
            }

            @Override
            protected void onPostExecute(String filePath) {
                // 关闭进度条
                progressDialog.dismiss();
                // 显示保存结果并刷新图片库
                if (filePath != null) {
                    // onPostExecute runs on the main thread, where the toast, gallery notice and
                    // JS callback are issued.
                    ToastHelper.show("已保存到：" + filePath, context);
                    CommonUtils.notifyGallery(context, filePath);
                    try {
                        JSONObject returnObject = new JSONObject();
                        returnObject.put("action", "保存图片");
                        resultCallback.onCallBack(successResult(returnObject));
                    } catch (JSONException e) {
                        resultCallback.onCallBack(failResult(e.getMessage()));
                    }
                } else {
                    resultCallback.onCallBack(failResult("保存失败"));
                }
            }
        }.execute();

    }

    /**
     * 将图片（Base64 数据或网络地址）保存到本地
     */
    private void saveBase64Image() {
        // Without a callback nothing is saved at all.
        if (callback == null) {
            return;
        }
        try {
            // 获取要保存的图片地址或 Base64 的图片字符串
            String imageData = new JSONObject(params).getString("imagePath");
            // Only these two data URL prefixes take the local decode path; any other string,
            // including other image types, is treated as an address.
            if (imageData.contains("data:image/png;base64,") || imageData.contains("data:image/jpeg;base64,")) {
                // 如果是 Base64 图片转换成 Byte 字节数据保存到图片
                byte[] imageByte = Base64.decode(imageData.split(",")[1], Base64.DEFAULT);
                // The name follows the yyyyMMddHHmmss pattern, giving a 14-digit name with
                // one-second resolution, the same as remote saves.
                String filePath = Environment.getExternalStorageDirectory() + "/shopSdk/image/"
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
                File file = new File(filePath);
                // 如果目录不存在则创建
                if (!file.getParentFile().exists()) {
                    // The result of mkdirs is not checked; if the folders cannot be made, opening
                    // the stream throws an IOException instead.
                    file.getParentFile().mkdirs();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                // finally closes the stream even when write or flush throws, and the IOException
                // then reaches the catch below.
                try {
                    fileOutputStream.write(imageByte);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                ToastHelper.show("已保存到：" + filePath, context);
                CommonUtils.notifyGallery(context, filePath);
            } else {
                // 否则将网络地址的图片保存到本地
                saveRemoteImage(imageData);
                // Returning here skips the immediate success result below.
                return;
            }
            // 返回 JS 回调结果
            JSONObject returnObject = new JSONObject();
            returnObject.put("action", "保存图片");
            // A remote save reports its own result once the download and write finish.
            callback.onCallBack(successResult(returnObject));
        } catch (JSONException | IOException e) {
            // Parse and file errors alike send the exception message as the failure.
            callback.onCallBack(failResult(e.getMessage()));
        }
    }


    @Override
    public String getName() {
        return "saveImage";
    }
}
