/*
 * Handles the previewImage JS call. It reads the urls array and the current value from params and
 * picks the start index. It then launches MoreImageShowActivity in read-only mode with the list
 * passed as a JSON string, and reports success to JS as soon as the activity has been started.
 */
package com.valvoza.shop.webcore.jssdk.image.actions;

import android.content.Context;
import android.content.Intent;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;
import com.valvoza.shop.webcore.jssdk.image.preview.MoreImageShowActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseJsHandler;
import unnamed.CommonUtils;

/**
 * className：PreviewImageHandler
 * 功能：预览图片 JS Call
 */
public class PreviewImageHandler extends BaseJsHandler {

    /**
     * Js 传入进来的参数
     */
    private String params;
    /**
     * Webview 的回调接口
     */
    private CallBackFunction callback;

    public PreviewImageHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(String params, final CallBackFunction callback) {
        this.params = params;
        this.callback = callback;
        handlePreviewRequest();
    }

    /**
     * 处理JS注入Web页面的事件触发回调
     */
    private void handlePreviewRequest() {
        // Without a callback nothing is parsed and no preview opens.
        if (callback == null) {
            return;
        }
        try {
            JSONObject jsonAll = new JSONObject(params);
            // A missing urls array or current value throws JSONException, which sends a failure
            // and skips opening the preview.
            JSONArray jsonArray = jsonAll.getJSONArray("urls");
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                urls.add(jsonArray.getString(i));
            }
            String imgUrl = jsonAll.getString("current");
            // 如果当前图片在图片列表中，那么打开图片后默认浏览从当前图片开始
            if (urls.contains(imgUrl)) {
                // Example: urls [a, b, c] with current b opens at index 1; current d is not in the
                // list, so the preview opens at 0.
                openPreviewActivity(urls, urls.indexOf(imgUrl));
            } else {
                // 否则默认从第一个图片开始浏览
                openPreviewActivity(urls, 0);
            }
            JSONObject returnObject = new JSONObject();
            returnObject.put("action", "预览图片");
            // Success means only that the activity was started, not that anything was viewed.
            callback.onCallBack(successResult(returnObject));
        } catch (JSONException e) {
            callback.onCallBack(failResult(e.getMessage()));
        }
    }

    /**
     * 打开预览图片的Activity
     *
     * @param urls  图片地址列表
     * @param index 默认显示图片的下标
     */
    private void openPreviewActivity(List<String> urls, int index) {
        // A null list becomes an empty one, so toJson still has a list to serialise.
        if (urls == null) {
            urls = new ArrayList<>(3);
        }
        Intent intent = new Intent(context, MoreImageShowActivity.class);
        // The list is passed as a single JSON string extra rather than as a list extra.
        String jsonString = CommonUtils.toJson(urls);
        //传递URL 集合
        intent.putExtra("images", jsonString);
        //传递当前预览的是哪张图片
        intent.putExtra("current_item", index);
        //传递图片预览模式
        intent.putExtra("onlyRead", true);
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return "previewImage";
    }
}
