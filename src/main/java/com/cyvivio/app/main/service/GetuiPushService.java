/*
 * Extends the Getui push service so that, 3 seconds after creation, a timer thread promotes it to
 * a foreground service on Android O and later. The foreground notification is an ongoing,
 * low-importance one that opens LauncherActivity. The timer and its task live in two fields.
 * scheduleForeground cancels any earlier timer before starting a new one, and onDestroy leaves the
 * foreground state and cancels the timer.
 */
package com.cyvivio.app.main.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cyvivio.app.main.launcher.LauncherActivity;
import com.igexin.sdk.PushService;
import com.xiaomi.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppUtils;

public class GetuiPushService extends PushService {

    private static final String TAG = "GetuiPushService";

    class ForegroundTask extends TimerTask {

        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e(TAG, "<<<==startForeground==>>>");
                try {
                    // Runs on the Timer's own thread with notification id 1; any exception from
                    // startForeground is caught and printed, so it never reaches the timer thread.
                    startForeground(1, createForegroundNotification());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Timer timer;
    private ForegroundTask foregroundTask;

    private Notification createForegroundNotification(){
        Notification notification;
        // The same channel id is passed on every version; on versions before O, NotificationCompat
        // ignores it.
        String channelId = getPackageName()+".keepAlive";
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm;
            String CHANNEL_NAME = "常驻通知";
            String CHANNEL_DESCRIPTION = "PackageName";
            //通知的声音、震动需要通过NotificationChannel来设置
            NotificationChannel mChannel = new NotificationChannel(channelId, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription(CHANNEL_DESCRIPTION);
            mChannel.setVibrationPattern(new long[]{0});//设置震动为0并关闭震动
            mChannel.enableVibration(false);
            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(this, channelId);
        } else {
            // Before O there is no channel, so vibration is set on the builder; if that throws, a
            // plain builder is made instead.
            try {
                builder = new NotificationCompat.Builder(this, channelId);
                builder.setVibrate(new long[]{50, 50});
            } catch (Exception e) {
                e.printStackTrace();
                builder = new NotificationCompat.Builder(this, channelId);
            }
        }
        // 点击启动App
        Intent intent = new Intent(this, LauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        int mPendingImmutable = 0;
        // On Android 12 and later a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added there; FLAG_UPDATE_CURRENT lets a matching existing PendingIntent take the new
        // intent's extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mPendingImmutable = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                mPendingImmutable | PendingIntent.FLAG_UPDATE_CURRENT);

        int resourceId = AppUtils.getAppLabelRes(this, R.string.app_name);
        // A zero result is treated as "no resource" and replaced by app_name, so getString always
        // gets a usable id.
        if (resourceId == 0) {
            resourceId = R.string.app_name;
        }
        builder.setSmallIcon(R.drawable.gray_logo);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(getString(resourceId));
        builder.setContentText(getString(R.string.push_channel_content));
        builder.setTicker("");

        builder.setChannelId(channelId);
        builder.setContentIntent(contentIntent);

        builder.setAutoCancel(false);

        // 启动前台服务通知
        notification = builder.build();
        notification.iconLevel = 2;
        // priority applies only below O; from O on, the channel's IMPORTANCE_LOW governs instead.
        notification.priority = Notification.PRIORITY_MAX;
        // Assigning flags replaces whatever the builder set with FLAG_ONGOING_EVENT alone, so the
        // user cannot swipe the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    private void scheduleForeground() {
        stopTimer();
        timer = new Timer();
        foregroundTask = new ForegroundTask();
        // One-shot run after 3000 ms, not a repeating schedule.
        timer.schedule(foregroundTask, 3000);
    }

    private void stopTimer(){
        if (timer != null){
            timer.cancel();
            // timer and foregroundTask are always set together in scheduleForeground, so
            // foregroundTask is non-null here; cancelling both keeps a pending run from firing.
            foregroundTask.cancel();
            timer = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate()");
        scheduleForeground();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy()");
        // true also removes the ongoing notification shown by startForeground.
        stopForeground(true);
        stopTimer();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e(TAG, "onLowMemory()");
    }
}
