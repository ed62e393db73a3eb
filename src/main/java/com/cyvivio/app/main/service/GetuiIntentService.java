/*
 * Receives Getui SDK callbacks. While the static messageEnabled switch is on, each transparent
 * message gets a fresh id from NotifyIdGenerator, which is stored in the shared static notifyId.
 * The message is then parsed into GetuiPushInfo, handed to NotificationHandler (which reads
 * notifyId for everything it builds) and acknowledged back to the SDK. A new client id only
 * triggers the 8800 local broadcast. The other callbacks only log. getStatusText turns revoke
 * status codes into bracketed localized strings.
 */
package com.cyvivio.app.main.service;

import android.content.Context;

import com.cyvivio.app.main.service.entity.GetuiPushInfo;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.xiaomi.R;

import unnamed.PrintUtils;

/**
 * 个推消息接收服务
 */
public class GetuiIntentService extends GTIntentService {

    private static final String TAG = "GetuiIntentService";

    /**
     * Static switch checked at the start of onReceiveMessageData; when false, payloads are dropped
     * with no notification, broadcast or feedback.
     */
    public static boolean messageEnabled = true;

    //错误码
    /**
     * 消息已成功撤销 ERROR_CODE_SUCCESS = 200;
     */
    private static final int ERROR_CODE_SUCCESS = 200;
    /**
     * 该消息之前已经下发或者不能被撤销 ERROR_CODE_REVOKEABLE = 1001;
     */
    private static final int ERROR_CODE_REVOKEABLE = 1001;
    /**
     * 消息已经下发 ERROR_CODE_DISPATCHED = 1005;
     */
    private static final int ERROR_CODE_DISPATCHED = 1005;

    /**
     * 消息已经接收，不能被撤销 ERROR_CODE_RECEIVED = 1006;
     */
    private static final int ERROR_CODE_RECEIVED = 1006;

    /**
     * 消息已经存储在离线，不能被撤销 ERROR_CODE_STORED = 1007;
     */
    private static final int ERROR_CODE_STORED = 1007;

    /**
     * 任务ID重复 ERROR_CODE_REPEAT = 2001;
     */
    private static final int ERROR_CODE_REPEAT = 2001;

    /**
     * 任务ID非法 ERROR_CODE_INVALID = 2002;
     */
    private static final int ERROR_CODE_INVALID = 2002;

    /**
     * 消息内容为空 ERROR_CODE_EMPTY = 2003;
     */
    private static final int ERROR_CODE_EMPTY = 2003;

    /**
     * 用户不能访问 ERROR_CODE_INVAILD_USER = 3001;
     */
    private static final int ERROR_CODE_INVAILD_USER = 3001;

    /**
     * 该消息不能被撤销 ERROR_CODE_REVOKEABLE_FAILURE = 5001;
     */
    private static final int ERROR_CODE_REVOKEABLE_FAILURE = 5001;

    /**
     * 该消息不能被撤销(当前指定用户不在线) ERROR_CODE_REVOKEABLE_OFFLINE = 5002;
     */
    private static final int ERROR_CODE_REVOKEABLE_OFFLINE = 5002;

    /**
     * 该消息不能被撤销(当前指定用户设备不在线) ERROR_CODE_REVOKEABLE_DEVICE = 6001;
     */
    private static final int ERROR_CODE_REVOKEABLE_DEVICE = 6001;

    /**
     * Shared id of the latest accepted message, read by NotificationHandler for the bundle, the
     * click intent and the notification. It holds 1200 until the first message and is replaced on
     * each accepted one.
     */
    public static int notifyId = 1200;

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        PrintUtils.debugLog.debug(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        //记录个推的cid
        new NotificationHandler().sendBroadcastAction(context, 8800);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        if (!messageEnabled) {
            return;
        }

        // The payload bytes are decoded with the platform default charset, which is UTF-8 on
        // Android.
        String memo = new String(msg.getPayload());
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();

        PrintUtils.debugLog.debug(TAG, "onReceiveMessageData ->" + "message>>" + "id=" + msg.getMessageId() + ", taskId=" + msg.getTaskId() + ", payloadId=" + msg.getPayloadId() + ", clientId=" + msg.getClientId() + ", appId=" + msg.getAppid());
        PrintUtils.debugLog.debug(TAG, "onReceiveMessageData ->" + "message>>" + memo);

        // Must be assigned before handlePush, because NotificationHandler reads this static field
        // rather than taking the id as an argument.
        notifyId = NotifyIdGenerator.nextId();
        // 处理消息
        GetuiPushInfo pushInfo = GetuiPushInfo.createBy(memo);

        PrintUtils.debugLog.debug(TAG, "extra=" + pushInfo.getInfoExdata());
        NotificationHandler notificationHandler = new NotificationHandler();
        notificationHandler.handlePush(pushInfo, pushInfo.getInfoExdata(), context);

        // 通知透传接收后，调用 PushManager 接口发送反馈信息。
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 60001);
        String feedbackResult = "call sendFeedbackMessage = " + (result ? "success" : "failed");
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        PrintUtils.debugLog.debug(TAG, "onReceiveOnlineState -> " + "online=" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        PrintUtils.debugLog.debug(TAG, "onReceiveCommandResult -> " + "cmdMessage=" + cmdMessage.toString());
    }

    /**
     * Notifications displayed by the SDK itself are only logged on arrival and click; the app's
     * own notifications come from transparent messages.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        //系统收到通知后回调
        PrintUtils.debugLog.debug(TAG, "onNotificationMessageArrived -> "
                + "msg_title=" + msg.getTitle()
                + ", content=" + msg.getContent());
    }

    /**
     * 这是点击了通知栏
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        PrintUtils.debugLog.debug(TAG, "onNotificationMessageClicked -> "
                + "msg_title=" + msg.getTitle()
                + ", content=" + msg.getContent());
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    /**
     * Maps a revoke status code through the if/else chain to a bracketed localized string; for
     * example, 1006 gives "[" plus the push_revoke_receive text plus "]". Codes 2001, 2002 and
     * 2003 share the success text with 200, and any unlisted code returns "".
     */
    public static String getStatusText(Context context, int statusCode) {
        String statusText = "";
        if (statusCode == ERROR_CODE_SUCCESS) {
            statusText = "[" + context.getResources().getString(R.string.push_revoke_success) + "]";
        } else if (statusCode == ERROR_CODE_REVOKEABLE) {
            statusText = "[" + context.getResources().getString(R.string.push_revoke_repeat) + "]";
        } else if (statusCode == ERROR_CODE_DISPATCHED) {
            statusText = "[" + context.getResources().getString(R.string.push_revoke_dispatched) + "]";
        } else if (statusCode == ERROR_CODE_RECEIVED) {
            statusText = "[" + context.getResources().getString(R.string.push_revoke_receive) + "]";
        } else if (statusCode == ERROR_CODE_STORED) {
            statusText = "[" + context.getResources().getString(R.string.push_revoke_store) + "]";
        } else if (statusCode == ERROR_CODE_REPEAT) {
            statusText = "[" + context.getResources().getString(R.string.push_revoke_success) + "]";
        } else if (statusCode == ERROR_CODE_INVALID) {
            statusText = "[" + context.getResources().getString(R.string.push_revoke_success) + "]";
        } else if (statusCode == ERROR_CODE_EMPTY) {
            statusText = "[" + context.getResources().getString(R.string.push_revoke_success) + "]";
        } else if (statusCode == ERROR_CODE_INVAILD_USER) {
            statusText = "[" + context.getResources().getString(R.string.push_no_permission) + "]";
        } else if (statusCode == ERROR_CODE_REVOKEABLE_FAILURE) {
            statusText = "[" + context.getResources().getString(R.string.push_can_not_revoke) + "]";
        } else if (statusCode == ERROR_CODE_REVOKEABLE_OFFLINE) {
            statusText = "[" + context.getResources().getString(R.string.push_user_offline) + "]";
        } else if (statusCode == ERROR_CODE_REVOKEABLE_DEVICE) {
            statusText = "[" + context.getResources().getString(R.string.push_user_device_offline) + "]";
        }

        return statusText;
    }

    public static boolean shouldSuppress(int infoType) {
        return false;
    }
}
