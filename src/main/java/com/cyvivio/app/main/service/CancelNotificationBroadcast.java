/*
 * Clears a tapped push notification: for the action "notification_clicked" with an int extra
 * "type", it cancels the notification with that id and, on Android O and later, deletes that
 * notification's channel.
 */
package com.cyvivio.app.main.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 点击推送通知后, 删除该通知以及对应的Channel
 */
public class CancelNotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int notifyId = intent.getIntExtra("type", -1);
        if (!"notification_clicked".equals(intent.getAction())) {
            return;
        }

        if (notifyId != -1) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // 点击自动清除后, 删除Channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id is the package name with the notification id appended, so id 1205
                // maps to the package name followed by 1205.
                nm.deleteNotificationChannel(context.getPackageName() + notifyId);
            }

            // auto cancel, 取消掉这个通知
            nm.cancel(notifyId);
        }
    }

}
