/*
 * Plain stand-in of the Getui push SDK (com.igexin.sdk.PushManager), written for this app: there is
 * no push network. initialize starts the app's PushService and registers: the device gets a client
 * id (made once, kept in this app's preferences), and once the app's GTIntentService is registered
 * it is handed the service pid, the client id and the online state. A push is delivered to that
 * intent service when something asks for it through deliverTransmitMessage (a test, or the server
 * stand-in), as the SDK would on a message from its network.
 */
package com.igexin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_PUSH_ON = "push_on";
    /** Feedback action ids that apps may send for their own messages. */
    private static final int MIN_FEEDBACK_ACTION = 60001;
    private static final int MAX_FEEDBACK_ACTION = 90000;

    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the app's push service and registers this device, then reports to the intent service. */
    public synchronized void initialize(Context context, Class<? extends PushService> pushService) {
        Context app = appContext(context);
        if (pushService != null) {
            try {
                app.startService(new Intent(app, pushService));
            } catch (IllegalStateException e) {
                // Android O+ refuses background starts; the push service is only a keep-alive here.
                Log.w(TAG, "push service not started", e);
            }
        }
        if (clientId(app) == null) {
            prefs(app).edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        initialized = true;
        reportRegistration(app);
    }

    /** Names the app's service that receives client id and messages; reports to it if registered. */
    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        reportRegistration(appContext(context));
    }

    /** The client id of this device, or null before it was ever registered. */
    public String getClientid(Context context) {
        return clientId(appContext(context));
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(appContext(context)).getBoolean(KEY_PUSH_ON, true);
    }

    public void turnOnPush(Context context) {
        prefs(appContext(context)).edit().putBoolean(KEY_PUSH_ON, true).apply();
    }

    public boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system page where the user allows this app's notifications. */
    public void openNotification(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Acknowledges a received message. Accepted for a registered device, a message with task and
     * message ids, and an action id in the range apps may use.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        boolean accepted = initialized && !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId)
                && actionId >= MIN_FEEDBACK_ACTION && actionId <= MAX_FEEDBACK_ACTION;
        Log.d(TAG, "feedback task=" + taskId + " message=" + messageId + " action=" + actionId + " accepted=" + accepted);
        return accepted;
    }

    /**
     * Delivers a pass-through message to the app's intent service, as the SDK does when one
     * arrives. Returns false, delivering nothing, when the device is not registered, push is
     * turned off or no intent service is registered.
     */
    public synchronized boolean deliverTransmitMessage(Context context, String taskId, String messageId, byte[] payload) {
        Context app = appContext(context);
        if (!initialized || intentService == null || !isPushTurnedOn(app)) {
            return false;
        }
        GTTransmitMessage message = new GTTransmitMessage(appId(app), taskId, messageId, clientId(app),
                app.getPackageName(), messageId, payload);
        return send(app, event(app, GTIntentService.ACTION_TRANSMIT_MESSAGE).putExtra(GTIntentService.EXTRA_VALUE, message));
    }

    private void reportRegistration(Context app) {
        if (!initialized || intentService == null) {
            return;
        }
        send(app, event(app, GTIntentService.ACTION_SERVICE_PID).putExtra(GTIntentService.EXTRA_VALUE, Process.myPid()));
        send(app, event(app, GTIntentService.ACTION_CLIENT_ID).putExtra(GTIntentService.EXTRA_VALUE, clientId(app)));
        send(app, event(app, GTIntentService.ACTION_ONLINE_STATE).putExtra(GTIntentService.EXTRA_VALUE, isPushTurnedOn(app)));
    }

    private Intent event(Context app, String action) {
        return new Intent(app, intentService).setAction(action);
    }

    private boolean send(Context app, Intent intent) {
        try {
            return app.startService(intent) != null;
        } catch (IllegalStateException e) {
            Log.w(TAG, "intent service not started for " + intent.getAction(), e);
            return false;
        }
    }

    /** The Getui app id the manifest declares (meta-data GETUI_APPID), or an empty string. */
    private static String appId(Context app) {
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object id = meta == null ? null : meta.get("GETUI_APPID");
            return id == null ? "" : String.valueOf(id);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String clientId(Context app) {
        return prefs(app).getString(KEY_CLIENT_ID, null);
    }

    private static SharedPreferences prefs(Context app) {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
