/*
 * Drives the upgrade flow for a VersionBean. showUpdateDialog shows the prompt, and confirming it
 * checks storage and unknown-source install permissions before an ApkDownloader is created and
 * shown. Closing the prompt stores the offered version and a no-more-hint flag in sp_config.
 * startDownload returns while a download dialog is showing, so at most one download dialog is
 * active at a time.
 */
package com.cyvivio.app.main.launcher.upgrade;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvivio.app.main.userset.bean.VersionBean;
import com.cyvivio.app.widget.dialog.DialogUtils;

import unnamed.AppUtils;
import unnamed.ChartSettings;
import unnamed.StoragePermissionUtils;
import unnamed.UnknownSourcesPermission;

public final class UpgradeHelper {

    private final Context context;
    private UpdateDialog updateDialog;
    private ApkDownloader downloader;

    public UpgradeHelper(Context context) {
        this.context = context;
    }

    /**
     * Result of the unknown-sources permission request: any result other than Activity.RESULT_OK
     * starts the download, while RESULT_OK broadcasts action.CANCEL_DOWNLOADING.
     */
    private void onDownloadResult(
            VersionBean b,
            int requestCode,
            int resultCode,
            String downloadUrl) {
        if (resultCode != Activity.RESULT_OK) {
            startDownload(b.getVerFileUrl());
        } else {
            AppUtils.sendBroadcastAction(context, "action.CANCEL_DOWNLOADING");
        }
    }

    private void onUpdateConfirmed(
            UnknownSourcesPermission permission,
            VersionBean b,
            View v) {
        updateDialog.dismiss();
        // 请求存储空间权限
        if (!StoragePermissionUtils.hasPermission(
                (Activity) context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            // The storage request is not awaited; the flow below continues whatever the user
            // answers.
            StoragePermissionUtils.requestPermissions(
                    (Activity) context,
                    2, // 请求更新代号（1 是启动页自己的权限请求码）
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
        }
        // 如果有权限安装应用,直接开始更新，反之请求安装未知来源应用权限
        if (null == permission || permission.canInstallPackages(context)) {
            // A null permission object skips the install-permission check entirely.
            startDownload(b.getVerFileUrl());
        } else {
            permission.setCallback(
                    (requestCode, resultCode, downloadUrl) -> onDownloadResult(b, requestCode, resultCode, downloadUrl)
            );
            permission.requestPermission(context);
        }
    }

    /**
     * Runs when the prompt's close button is pressed.
     */
    private void saveUpgradeState(VersionBean b, View v) {
        ChartSettings.putString(
                context,
                "sp_config",
                "save_version",
                b.getVersionNumber()
        );
        ChartSettings.putBoolean(
                context,
                "sp_config",
                "no_more_upgrade_hint",
                true
        );
    }

    /**
     * A new ApkDownloader is built for each download.
     */
    private void startDownload(String downloadUrl) {
        if (isDownloading()) return;
        downloader = new ApkDownloader(context, downloadUrl);
        downloader.show();
    }

    public boolean isDownloading() {
        return downloader != null && downloader.isDialogShowing();
    }

    public void showUpdateDialog(VersionBean info, boolean isToUpdate, UnknownSourcesPermission permission) {
        // 检查更新提示框是否已经显示
        if (updateDialog != null && updateDialog.isShowing()) return;
        // 强制更新时显示强制更新的版本号
        String version = isToUpdate ? info.getForceUpgradeVerNumber() : info.getVersionNumber();
        // 显示更新提示框
        updateDialog = DialogUtils.showUpdateDialog(context, info.getVerInfo(), version, isToUpdate);
        // The context must be an Activity, because onUpdateConfirmed casts it for the permission
        // calls.
        updateDialog.setConfirmListener(view -> onUpdateConfirmed(permission, info, view));
        updateDialog.setCancelListener(view -> saveUpgradeState(info, view));
    }

}
