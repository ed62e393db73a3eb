/*
 * Plain stand-in of the Getui push SDK, written for this app: the service that PushManager hands
 * the client id, the online state and each message to. PushManager starts it with an Intent whose
 * action names the event; onHandleIntent (on the service's worker thread, as IntentService does)
 * calls the matching callback of the app's subclass. The stand-in shows no notifications and runs
 * no commands, so the notification and command callbacks are only declared for the subclass.
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    static final String ACTION_SERVICE_PID = "com.igexin.sdk.action.SERVICE_PID";
    static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    static final String ACTION_ONLINE_STATE = "com.igexin.sdk.action.ONLINE_STATE";
    static final String ACTION_TRANSMIT_MESSAGE = "com.igexin.sdk.action.TRANSMIT_MESSAGE";
    static final String EXTRA_VALUE = "com.igexin.sdk.extra.VALUE";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Context context = this;
        switch (intent.getAction()) {
            case ACTION_SERVICE_PID:
                onReceiveServicePid(context, intent.getIntExtra(EXTRA_VALUE, 0));
                break;
            case ACTION_CLIENT_ID:
                onReceiveClientId(context, intent.getStringExtra(EXTRA_VALUE));
                break;
            case ACTION_ONLINE_STATE:
                onReceiveOnlineState(context, intent.getBooleanExtra(EXTRA_VALUE, false));
                break;
            case ACTION_TRANSMIT_MESSAGE:
                onReceiveMessageData(context, (GTTransmitMessage) intent.getSerializableExtra(EXTRA_VALUE));
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
