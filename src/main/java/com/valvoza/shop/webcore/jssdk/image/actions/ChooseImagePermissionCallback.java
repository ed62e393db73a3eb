/*
 * Receives the result of the storage permission request started by ChooseImagePermissionListener,
 * reaching the handler and its context through that listener. It opens the picker only when isAll
 * is true in onGranted; every other outcome just shows a toast, and a denial with isAll true also
 * opens the settings screen.
 */
package com.valvoza.shop.webcore.jssdk.image.actions;

import java.util.List;

import unnamed.PermissionManager.PermissionCallback;
import unnamed.PermissionManager.PermissionRequest;
import unnamed.ToastHelper;

/**
 * 选择图片权限申请结果回调
 */
class ChooseImagePermissionCallback implements PermissionCallback {
    /**
     * Supplies the handler, the permission list and the picker limit.
     */
    final ChooseImagePermissionListener listener;

    ChooseImagePermissionCallback(ChooseImagePermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDenied(List<String> objects, boolean isAll) {
        // isAll true is treated as a permanent denial, so the user is sent to settings for the
        // same permissions.
        if (isAll) {
            ToastHelper.show( "被永久拒绝授权，请手动授予权限", listener.handler.context);
            PermissionRequest.openSettings(listener.handler.context, listener.permissions);
        } else {
            ToastHelper.show( "没有权限无法选择图片呦",listener.handler.context);
        }
    }

    @Override
    public void onGranted(List<String> objects, boolean isAll) {
        // requestCode holds the maxImages value given by ChooseImageHandler, so it becomes the
        // picker's limit.
        if (isAll) {
            //打开选择图片组件
            listener.handler.openImagePicker(listener.requestCode);
        } else {
            ToastHelper.show("获取权限成功，部分权限未正常授予",listener.handler.context);
        }
    }
}
