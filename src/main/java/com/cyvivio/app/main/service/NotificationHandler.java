/*
 * Turns a parsed Getui transparent message into visible effects. handlePush builds a navigation
 * bundle for supported types, shows a system notification, passes the message to GetuiPushHelper,
 * sends a local new-message broadcast and records the popup state for the current customer and job
 * id. Every id used comes from the static GetuiIntentService.notifyId, so the caller must set it
 * first. sendBroadcastAction is also called with 8800 to announce a new client id.
 */
package com.cyvivio.app.main.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.dialog.GetuiPushHelper;
import com.cyvivio.app.main.dialog.NotificationHelper;
import com.cyvivio.app.main.market.chart.entity.SignalPushBean;
import com.cyvivio.app.main.service.entity.GetuiExdata;
import com.cyvivio.app.main.service.entity.GetuiPushInfo;
import com.cyvivio.util.FunctionPermissionChecker;

import unnamed.AppUtils;
import unnamed.BroadcastManager;
import unnamed.JsonUtils;
import unnamed.PrintUtils;
import unnamed.PushNotificationHelper;
import unnamed.UserSessionStore;
import unnamed.UserSettingsRepository;

/**
 * 处理消息推送。
 */
public class NotificationHandler {

    private static final String TAG = "NotificationHandler";

    /**
     * @param infoType   推送类型
     * @param infoExdata 额外的数据，json格式，用{@link #parseExdata(String)}解析
     * @return 通知跳转所需的数据，不支持的类型返回null
     */
    private Bundle buildNotifyBundle(int infoType,
                                     String infoExdata) {

        // Type 5001 reads the extra as a signal push, and a null small market becomes 0. Both
        // supported branches fill the same keys, with "notify.what" 0 and the current notifyId.
        if (infoType == 5001) {
            SignalPushBean bean = PushNotificationHelper.INSTANCE.parseSignalPush(infoExdata);
            BaseStock stock = new BaseStock(bean.getSmallMarket() == null ? 0 : bean.getSmallMarket(), bean.getStockCode());
            Bundle bundle = new Bundle();
            bundle.putSerializable("notify.object", stock);
            bundle.putInt("notify.what", 0);
            bundle.putInt("notify.id", GetuiIntentService.notifyId);
            bundle.putInt("notify.type", infoType);
            return bundle;
        }
        // For 200 and 2001 to 2003, parseExdata never returns null, so an empty or malformed extra
        // still yields a bundle, with an empty stock code.
        if (infoType == 200 || infoType == 2001 || infoType == 2002 || infoType == 2003) {
            GetuiExdata exdata = parseExdata(infoExdata);
            BaseStock stock = new BaseStock(exdata.smallMarket, exdata.code);
            Bundle bundle = new Bundle();
            bundle.putSerializable("notify.object", stock);
            bundle.putInt("notify.what", 0);
            bundle.putInt("notify.id", GetuiIntentService.notifyId);
            bundle.putInt("notify.type", infoType);
            return bundle;
        }
        return null;
    }

    /**
     * Returns the extra JSON as a GetuiExdata. On empty input, a parse exception or a null result,
     * it falls back to market -1 and code "". Parse errors are logged, not thrown.
     */
    private GetuiExdata parseExdata(String infoExdata) {
        GetuiExdata exdata = null;
        if (!TextUtils.isEmpty(infoExdata)) {
            try {
                exdata = JsonUtils.fromJson(infoExdata, GetuiExdata.class);
            } catch (Exception e) {
                PrintUtils.errorLog.errorWithCause(TAG, "解析extra数据异常。", e);
            }
        }
        if (exdata == null) {
            exdata = new GetuiExdata();
            exdata.market = -1;
            exdata.code = "";
        }
        return exdata;
    }

    private void showNotification(GetuiPushInfo pushInfo, String infoExdata, Context context) {
        PushNotificationHelper helper = PushNotificationHelper.INSTANCE;
        String title = helper.getTitle(context, pushInfo, infoExdata);
        String content = helper.buildContent(context, pushInfo, infoExdata);

        // Type 5001 is shown only when the function switch "hq_clxhtcts" is enabled; the other
        // types are always shown.
        if (pushInfo.getInfoType() == 5001) {
            boolean start = FunctionPermissionChecker.INSTANCE.isFunctionEnabled(context, "hq_clxhtcts");
            if (!start) {
                return;
            }
        }

        NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.promptEnableNotification(pushInfo.getInfoType());
        // The click intent, the builder and the notification all share the same notifyId, so later
        // updates and cancels target this one entry.
        Intent intent = notificationHelper.createClickIntent(GetuiIntentService.notifyId,
                pushInfo, infoExdata);
        // 提醒
        notificationHelper.showNotification(
                notificationHelper.createNotificationBuilder(pushInfo.getInfoType(), GetuiIntentService.notifyId),
                GetuiIntentService.notifyId, title, content, intent);
    }
    /**
     * 处理收到的透传消息：显示通知、弹窗，并发送本地广播。
     */
    public void handlePush(GetuiPushInfo pushInfo, String infoExdata, Context context) {
        int infoType = pushInfo.getInfoType();

        Bundle bundle = buildNotifyBundle(infoType, infoExdata);
        if (bundle != null) {
            String url = bundle.getString("notify.url");
            if (url != null) {
                pushInfo.setInfoURLApp(url);
            }
        }
        // The foreground state is only logged; the notification, the helper and the broadcast run
        // either way.
        boolean foreground = AppUtils.isAppInForeground(context);
        PrintUtils.debugLog.debug(TAG, foreground ? "此时APP在前台" : "此时APP在后台");

        GetuiPushHelper helper = new GetuiPushHelper(context);
        // 处理通知
        showNotification(pushInfo, infoExdata, context);


        helper.handlePush(GetuiIntentService.notifyId, infoType, pushInfo);
        sendBroadcastAction(context, infoType);

        // Passes the current customer id and the message's jobId, which is "" when the payload
        // lacked it, to the popup-state store.
        UserSettingsRepository.INSTANCE
                .updatePopupState(UserSessionStore.getCustomerId(context), pushInfo.getJobId());
    }


    /**
     * 发送推送相关的本地广播，8800表示收到了个推的cid
     * @param context
     * @param type
     */
     void sendBroadcastAction(Context context, int type) {
        Intent intent = new Intent();
        // 8800 is a marker for a new client id rather than a message type: it sends
        // action.get_push_cid with no extra. Any other value is sent as "msg_type" on
        // action.new_push_msg, for example 5001.
        if (type == 8800){
            intent.setAction("action.get_push_cid");
        } else {
            intent.setAction("action.new_push_msg");
            intent.putExtra("msg_type", type);
        }
        BroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
