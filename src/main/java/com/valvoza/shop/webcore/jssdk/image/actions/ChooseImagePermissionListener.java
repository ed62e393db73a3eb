/*
 * Click listener for the "allow" button of the choose-image permission dialog. It closes the
 * dialog, then requests the stored permissions through PermissionRequest and hands the outcome to
 * a ChooseImagePermissionCallback built around itself.
 */
package com.valvoza.shop.webcore.jssdk.image.actions;

import android.content.DialogInterface;

import unnamed.PermissionManager.PermissionRequest;

/**
 * 选择图片权限申请弹窗的确认按钮监听
 */
class ChooseImagePermissionListener implements DialogInterface.OnClickListener {
    final ChooseImageHandler handler;
    final String[] permissions;
    /**
     * Set from ChooseImageHandler's maxImages; ChooseImagePermissionCallback uses it as the picker
     * limit.
     */
    final int requestCode;

    ChooseImagePermissionListener(ChooseImageHandler handler, String[] permissions, int requestCode) {
        this.handler = handler;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first, so the system permission prompt is not shown behind it.
        dialog.dismiss();
        PermissionRequest request = PermissionRequest.with(handler.context);
        request.permission(permissions);
        // The callback reads the handler, permissions and limit back from this listener.
        request.request(new ChooseImagePermissionCallback(this));
    }
}
