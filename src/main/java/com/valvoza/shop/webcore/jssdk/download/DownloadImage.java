/*
 * Bridge handler named downloadImage that reads a URL from the serverId field of the JSON params
 * and downloads it into the app cache directory through the shared HttpClient. The outcome of the
 * asynchronous download is reported only through toasts.
 */
package com.valvoza.shop.webcore.jssdk.download;

import android.content.Context;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;

import java.io.File;

import org.json.JSONObject;

import unnamed.DownloadListener;
import unnamed.HttpClient;
import unnamed.JsApiHandler;
import unnamed.ToastUtils;
import unnamed.WebBridgeRegistry;

/**
 * 下载图片
 */
public class DownloadImage extends JsApiHandler {

    public DownloadImage(Context context) {
        super(context);
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        try {
            ToastUtils.show("开始下载", context);
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("serverId");
            // The file name is whatever follows the last slash: for a/b/c.png the index is 3, so
            // substring(4) gives c.png. With no slash the index is -1 and the whole string is
            // kept.
            int index = url.lastIndexOf("/");
            String fileName = url.substring(index + 1);

            // The cache directory comes from the registry's application context, not from this
            // handler's context.
            File target = new File(WebBridgeRegistry.appContext.getCacheDir(), fileName);
            HttpClient.getInstance().download(url, target, new DownloadListener() {

                @Override
                public void onFailure(String error) {
                    ToastUtils.show(error, context);
                }

                @Override
                public void onSuccess(File target, String url) {
                    ToastUtils.show("success:" + target.getAbsolutePath(), context);
                }

                @Override
                public void onProgress(long total, long process, String url) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "downloadImage";
    }
}
