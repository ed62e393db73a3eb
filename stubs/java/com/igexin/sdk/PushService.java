/*
 * Plain stand-in of the Getui push SDK, written for this app: the SDK's long-running service, which
 * the app subclasses and PushManager.initialize starts. With no push network there is nothing for it
 * to hold open; it only stays started.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
