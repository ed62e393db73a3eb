/*
 * Debug menu screen in which each button opens another test screen or runs a quick check.
 * onContentInflated wires the buttons. Two launchers build NEW_TASK intents directly, while the
 * others use the target's own start helper. The notification button toasts the permission state
 * and then opens the system settings page, and the server button lists the stored server addresses
 * in a dialog. loadData does nothing, because all work happens on click.
 */
package com.cyvivio.app.test;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.cyvivio.app.R;
import com.cyvivio.app.base.AppBaseActivity;
import com.cyvivio.app.base.BaseActivity;
import com.cyvivio.app.base.LockScreenTipsActivity;
import com.cyvivio.app.main.user.bean.UrlConfigBean;
import com.cyvivio.app.widget.dialog.CommonDialog;

import java.util.List;

import unnamed.UserSessionStore;

public class TestFunctionListActivity extends AppBaseActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.user_activity_func_list;
    }

    @Override
    protected void onContentInflated(View contentView) {
        contentView.findViewById(R.id.id_push).setOnClickListener(v -> onPushClick(v));

        contentView.findViewById(R.id.id_getui).setOnClickListener(v -> onGetuiClick(v));

        contentView.findViewById(R.id.id_notification).setOnClickListener(v -> onNotificationCheckClick(v));

        contentView.findViewById(R.id.id_lockscreen_tips).setOnClickListener(v -> onLockScreenClick(v));

        contentView.findViewById(R.id.id_serv_list).setOnClickListener(v -> onServerListClick(v));

        contentView.findViewById(R.id.id_tech_lib).setOnClickListener(v -> onTechLibClick(v));

        contentView.findViewById(R.id.id_volley).setOnClickListener(v -> onVolleyClick(v));

    }

    public static void start(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "测试功能列表");
        BaseActivity.start(context, false, bundle, TestFunctionListActivity.class);
    }

    private void onTechLibClick(View view) {
        Intent intent = new Intent(activity, TestTechLibActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void onVolleyClick(View view) {
        Intent intent = new Intent(activity, TestVolleyPostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void onPushClick(View view) {
        TestPushManagerActivity.start(activity);
    }

    private void onGetuiClick(View view) {
        TestGetuiBroadcastActivity.start(activity);
    }

    /**
     * Shows the status first and then always opens settings, whether or not notifications are
     * already enabled. The boolean returned by showNotificationStatus is not checked.
     */
    private void onNotificationCheckClick(View view) {
        showNotificationStatus();
        openNotificationSettings();
    }

    private void onLockScreenClick(View view) {
        LockScreenTipsActivity.start(activity, 100, "测试通知", "测试新闻通知");
    }

    private void onServerListClick(View view) {
        showServerList();
    }

    /**
     * areNotificationsEnabled reports the app-wide switch. When it is on, the toast also carries
     * the model, the SDK string, the release and the package name.
     */
    private boolean showNotificationStatus() {
        boolean isOpen;
        isOpen = NotificationManagerCompat.from(this).areNotificationsEnabled();
        String tips;
        if (isOpen) {
            tips = "通知权限已经被打开\n" +
                    "手机型号:" + android.os.Build.MODEL + "\n" +
                    "SDK版本:" + android.os.Build.VERSION.SDK + "\n" +
                    "系统版本:" + android.os.Build.VERSION.RELEASE + "\n"
                    + "软件包名:" + this.getPackageName();
        } else {
            tips = "还没有开启通知权限，点击去开启";
        }
        Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
        return isOpen;
    }

    private void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            // API 26 (Android 8.0) and later open the app's notification settings page keyed by
            // package. Earlier releases open the app details page with the "app_package" and
            // "app_uid" extras.
            if (Build.VERSION.SDK_INT >= 26) {
                // android 8.0引导
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
            } else {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // 其它
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    private void showServerList() {
        String msg = "";
        List<UrlConfigBean.Server> servers = UserSessionStore.loadServerList(this);
        for (UrlConfigBean.Server serv : servers) {
            msg = msg + "http://" + serv.getIp() + ":" + serv.getHttpPort();
            msg = msg + "\n";
        }
        msg = msg + "\n当前使用行情地址：\n";
        msg = msg + UserSessionStore.getHttpUrl();

        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("行情地址列表");
        builder.setMessage(msg);
        // Positive clicks do not dismiss the dialog on their own, so the listener below closes it
        // for whichever button is pressed.
        builder.setDismissOnPositive(false);
        builder.setClickListener((dialog, which) -> dialog.dismiss());
        androidx.appcompat.app.AlertDialog commonDialog = builder.create();
        commonDialog.show();
    }

    @Override
    protected void loadData() {

    }

}
