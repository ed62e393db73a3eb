/*
 * Serves the chooseImage JS call. It reads a count from params, checks storage permission (asking
 * first through a dialog whose confirm button hands off to ChooseImagePermissionListener) and
 * opens the image selector. The selector's result Intent is passed to handleSelectResult, which
 * compresses each chosen path and uploads each compressed file. Once every selected image has an
 * uploaded URL, one JSON result is sent to the web page. The static selectedImages list is shared
 * by every instance and is compared with uploadedUrls to detect completion, so both lists are
 * reset before each new batch.
 */
package com.valvoza.shop.webcore.jssdk.image.actions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;
import com.valvoza.shop.webcore.jssdk.device.ApiConfig;
import com.valvoza.shop.webcore.jssdk.image.imageselector.ImageLoader;
import com.valvoza.shop.webcore.jssdk.image.imageselector.ImageSelector;
import com.valvoza.shop.webcore.jssdk.image.imageselector.ImageSelectorConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseJsHandler;
import unnamed.CommonUtils;
import unnamed.CompressFilter;
import unnamed.CompressListener;
import unnamed.CookieHelper;
import unnamed.ImageCompressor;
import unnamed.PermissionManager.PermissionRequest;
import unnamed.SdkColors;
import unnamed.ToastHelper;
import unnamed.UploadCallback;
import unnamed.UploadEnvironment;
import unnamed.UploadManager;

/**
 * className：ChooseImageHandler
 * 功能：选择图片 JS Call
 */
public class ChooseImageHandler extends BaseJsHandler {

    /**
     * 已选择的图片列表
     */
    public static List<String> selectedImages = new ArrayList<>();

    /**
     * 已上传图片的URL地址
     */
    public List<String> uploadedUrls = new ArrayList<>();
    /**
     * Webview 的回调接口
     */
    private CallBackFunction callback;

    public ChooseImageHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(String params, final CallBackFunction callback) {
        // The callback is kept in a field because results arrive later, through handleSelectResult
        // and the compress and upload listeners, and all of them report to whichever callback the
        // latest handle call stored.
        this.callback = callback;
        // 限制最大图片选择数
        int maxImages = 9;
        try {
            // If params is not JSON or lacks an integer count, the JSONException is only logged
            // and the limit stays 9; for {"count":3} the picker allows 3.
            maxImages = new JSONObject(params).getInt("count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestStoragePermission(maxImages);
    }

    /**
     * 申请SD卡存储权限，并异步执行回调结果
     */
    private void requestStoragePermission(final int maxImages) {
        // These two storage permissions are checked here and, after the dialog is confirmed,
        // requested by ChooseImagePermissionListener.
        final String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        //判断是否已经授权
        if (PermissionRequest.isGranted(context, permissions)) {
            // Already granted: the picker opens at once with no dialog.
            openImagePicker(maxImages);
        } else {
            // Refusing only closes the dialog, so JS gets no result on this path; confirming
            // passes the permissions and the limit to ChooseImagePermissionListener, which runs
            // the system request.
            new AlertDialog.Builder(context)
                    .setMessage("为保证选择图片成功，请允许使用手机的外部存储权限")
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("允许", new ChooseImagePermissionListener(this, permissions, maxImages))
                    .show();
        }
    }

    /**
     * 打开图片选择组件
     *
     * @param maxImage 选择图片的最大张数
     */
    final void openImagePicker(int maxImage) {
        // selectedImages is static, so every handler instance shares it; it is emptied here
        // because the same list is passed to the builder as pathList, so the picker starts with
        // nothing preselected.
        if (selectedImages.size() > 0) {
            selectedImages.clear();
        }
        //配置选择图片参数
        ImageSelectorConfig.Builder builder = new ImageSelectorConfig.Builder(new ImageLoader());
        // 标题背景颜色
        builder.titleBgColor(context.getResources().getColor(SdkColors.titleBackground));
        // 标题文字颜色
        builder.titleColor(context.getResources().getColor(SdkColors.titleText));
        // 状态栏颜色
        builder.statusBarColor(context.getResources().getColor(SdkColors.barColor));
        // 底部栏背景颜色
        builder.bottomBarColor(context.getResources().getColor(SdkColors.barColor));
        // 最多选择图片数量
        builder.maxNum(maxImage);
        //当前已选中的图片路径集合
        builder.pathList(selectedImages);
        //图片存储目录
        builder.filePath("/shopSdk/camera");
        //开启拍摄功能
        builder.needCamera();
        //设置请求码
        builder.requestCode(1003);
        //构造配置
        ImageSelectorConfig config = builder.build();
        //使用该配置打开图片选择页面
        ImageSelector.open((Activity) context, config);
    }

    /**
     * 处理选择图片后的返回结果
     *
     * @param data Intent
     */
    public void handleSelectResult(Intent data) {
        // A null Intent ends handling without calling JS.
        if (data == null) {
            return;
        }
        List<String> newSelectedImages = data.getStringArrayListExtra("select_result");
        // An empty or missing select_result list leaves both lists untouched and sends nothing to
        // JS.
        if (!CommonUtils.isEmpty(newSelectedImages)) {
            // Both lists are reset before the new paths go in, because the upload step finishes
            // when uploadedUrls reaches the size of selectedImages, and entries from an earlier
            // pick would skew that count.
            selectedImages.clear();
            uploadedUrls.clear();
            selectedImages.addAll(newSelectedImages);
            ToastHelper.show("已选图片路径：\n" + selectedImages.toString(), context);

            // 循环对每张图片进行压缩
            for (String imagePath : selectedImages) {
                // Each image is compressed and uploaded on its own, so URLs are appended in the
                // order the upload callbacks arrive.
                compressImage(imagePath);
            }
        }
    }


    /**
     * 对图片进行压缩，压缩成功后上传
     *
     * @param imagePath 图片路径
     */
    private void compressImage(String imagePath) {
        ImageCompressor.Builder builder = ImageCompressor.with(context);
        builder.load(new File(imagePath));
        builder.ignoreBy(100);
        // The path is lowercased before the check, so photo.GIF is skipped as well.
        builder.filter(new CompressFilter() {
            @Override
            public boolean apply(String imageUrl) {
                // 如果是空或者是GIF图片则不进行压缩
                return !TextUtils.isEmpty(imageUrl) && !imageUrl.toLowerCase().endsWith(".gif");
            }
        });
        builder.setListener(new CompressListener() {
            @Override
            public void onSuccess(File file) {
                // Only a non-null file is uploaded. Compression errors are reported to JS as a
                // failure, so such an image never adds a URL.
                if (file != null) {
                    uploadImage(file.getPath());
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(Throwable e) {
                // One failure is sent for each failing image, so a single pick can produce several
                // failure callbacks.
                callback.onCallBack(failResult(e.getMessage()));
            }
        });
        builder.launch();
    }

    /**
     * 上传图片到文件服务器，并异步返回服务器地址
     *
     * @param filePath 本地图片路径
     */
    private void uploadImage(String filePath) {
        // An empty path stops here, so that image adds no URL.
        if (filePath.isEmpty()) {
            return;
        }
        // 图片上传构造键值对
        HashMap<String, Object> params = new HashMap<>(3);
        // The compressed file goes in the upload_file field, and the stored cookie is sent as the
        // Cookie header.
        params.put("upload_file", new File(filePath));
        HashMap<String, String> header = new HashMap<>(2);
        header.put("Cookie", CookieHelper.getInstance().getCookie());
        String userId = "XIAO_E_SDK";
        // The upload environment is initialised before every upload, with the application context
        // and a fixed user id.
        UploadEnvironment.init(context.getApplicationContext(), userId);
        //调用接口，上传图片
        String imgUploadApi = ApiConfig.getInstance().getBaseUrl() + "/common_h5/upload_file";
        UploadManager.getInstance().upload(true, imgUploadApi, params, header, new UploadCallback() {
            @Override
            public void onProgress(long bytesRead, long contentLength, String responseId) {

            }


            @Override
            public void onFailure(String responseId) {
                // The upload's responseId is passed as the failure message.
                callback.onCallBack(failResult(responseId));
            }

            @Override
            public void onSuccess(File file, String result) {
                // With no callback stored, the URL is not recorded either.
                if (callback == null) {
                    return;
                }
                try {
                    // 保存图片的URL
                    JSONObject resultObj = new JSONObject(result);
                    // Only code 0 counts as success, and its data field is taken as the URL; any
                    // other code sends the raw response text as a failure.
                    if (resultObj.getInt("code") == 0) {
                        String url = new JSONObject(result).getString("data");
                        uploadedUrls.add(url);

                        //如果所有选中的图像都已上传，则拼成最终返回结果
                        if (uploadedUrls.size() == selectedImages.size()) {
                            // Example: three images are picked; the first two uploads add URLs,
                            // and the third makes the sizes 3 == 3, so
                            // {"code":0,"imgUrl":[u1,u2,u3]} is sent.
                            JSONObject returnObj = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < uploadedUrls.size(); i++) {
                                jsonArray.put(uploadedUrls.get(i));
                            }
                            returnObj.put("code", 0);
                            returnObj.put("imgUrl", jsonArray);
                            callback.onCallBack(returnObj.toString());
                            // Both lists are cleared after sending, so a later upload callback
                            // cannot resend the result and the shared static list is empty for the
                            // next pick.
                            uploadedUrls.clear();
                            selectedImages.clear();
                        }
                    } else {
                        // 如果上传失败的状态返回失败说明
                        callback.onCallBack(failResult(result));
                    }
                } catch (JSONException e) {
                    // 上传失败回调说明上传失败的原因
                    callback.onCallBack(failResult(e.getMessage()));
                }
            }
        });
    }

    @Override
    public String getName() {
        return "chooseImage";
    }
}
