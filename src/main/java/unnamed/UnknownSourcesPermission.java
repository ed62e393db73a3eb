/*
 * Checks and requests the permission to install apps from unknown sources, reporting outcomes to
 * an optional callback along with the REQUEST_INSTALL_PACKAGES name. requestPermission shows a
 * dialog, and choice 0 opens this app's system settings page with request code 103. The host
 * Activity has to forward its onActivityResult here for the final result to be reported.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class UnknownSourcesPermission {

    private PermissionHelper.Callback callback;

    public void setCallback(PermissionHelper.Callback callback) {
        this.callback = callback;
    }

    private void notifyResult(int requestCode, int resultCode) {
        if (callback != null) {
            callback.onResult(requestCode, resultCode,Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }
    }

    // 检查是否有安装未知应用权限
    public boolean canInstallPackages(Context context) {
        // Returns false below Android O or with a null context; requestInstallPermission handles
        // older versions on its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context != null) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return false;
    }

    public void requestPermission(Context context) {
        requestInstallPermission(context,103);
    }

    private void requestInstallPermission(Context context,final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If the permission is already held, nothing is shown and the callback is not
            // notified.
            if (!canInstallPackages(context)) {
                PermissionHelper.showDialog(context, ResUtils.getString(context, R.string.install_permission_request), (source, which, text) -> handlePermissionResult(context, requestCode, source, which, text));
            }
        } else {
            notifyResult(requestCode, PackageManager.PERMISSION_GRANTED);
        }
    }

    private void handlePermissionResult(Context context, int requestCode, Object source, int which, String text) {
        // Choice 0 goes on to the settings page. Any other choice shows the denial toast and
        // reports PERMISSION_DENIED.
        if (which == 0) {
            openUnknownSourcesSettings(context, requestCode);
        } else {
            ToastUtils.show(context, R.string.install_permission_denied);
            notifyResult(requestCode, PackageManager.PERMISSION_DENIED);
        }
    }

    // 开启安装未知应用权限设置页面
    private void openUnknownSourcesSettings(Context context, int requestCode) {
        // With a non-Activity context nothing is started, so no result is reported for this
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context instanceof Activity) {
            Uri uri = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        if (requestCode == 103) {
            // Only request code 103 is handled, and any result code other than RESULT_OK is
            // reported as denied.
            if (resultCode != Activity.RESULT_OK && context != null) {
                ToastUtils.show(context, R.string.install_permission_denied);
            }
            notifyResult(requestCode, resultCode == Activity.RESULT_OK ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        }
    }

}
