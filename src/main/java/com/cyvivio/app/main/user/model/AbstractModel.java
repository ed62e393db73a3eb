/*
 * Base for the user module's network models. It gives subclasses a session request header builder
 * and one shared check for the kicked-offline (1031) and invalid-session (401) error codes.
 * Subclasses call handleForceOffline from their error callbacks before passing the error on, and
 * may use its boolean result to decide whether to continue.
 */
package com.cyvivio.app.main.user.model;

import android.content.Context;
import android.text.TextUtils;

import com.cyvivio.app.R;
import com.cyvivio.app.main.user.activity.DialogActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.PrintUtils;
import unnamed.UserSessionStore;

/**
 * 用户模块Model抽象类
 */
public abstract class AbstractModel {
    /** 401错误号：sessionCode失效 */
    public static final int INVALID_SESSION_CODE = 401;
    /** 1031错误号：被挤下线的错误号 */
    public static final int OFFLINE_CODE = 1031;

    /**
     * 创建一个默认包含 sessionCode 信息的请求头
     * @param sessionCode 用户sessionCode
     * @return 一个用户HTTP通讯时需要的请求头
     */
    protected Map<String, String> createHttpHeader(String sessionCode) {
        HashMap<String, String> header = new HashMap<>();
        // A null or empty session code yields an empty map, with no Accept header either.
        if(!TextUtils.isEmpty(sessionCode)) {
            header.put("sessionCode", sessionCode);
            header.put("Accept", "application/json; charset=utf-8");
        }
        return header;
    }

    /**
     * 处理用户被挤下线（包括1031挤下线和401会话失效）
     * @param context Context对象
     * @param errCode 收到的消息错误号
     * @param errMsg  收到的消息内容
     * @return true表示此消息属于挤下线或会话失效消息
     */
    public final boolean handleForceOffline(Context context, int errCode, String errMsg) {
        try {
            // Guests are never treated as kicked, so any error code returns false here.
            if(UserSessionStore.isGuest(context)) {
                PrintUtils.debugLog.debug("当前是游客状态，不处理踢线 [" + errCode + ", " + errMsg + "]");
                return false;
            }

            // 是否服务接口返回的 401 错误码，是否被挤下线消息
            boolean isOffline = (OFFLINE_CODE == errCode), isInvalidSession = (INVALID_SESSION_CODE == errCode);
            // 如果是后台消息，不弹出挤下线页面
            if((isOffline || isInvalidSession) && AppUtils.isAppInForeground(context)) {
                // A blank server message is replaced by a localized default, chosen by which of
                // the two codes arrived.
                if(TextUtils.isEmpty(errMsg)) {
                    // 挤下线 / 会话失效的默认提示文案
                    errMsg = context.getResources().getString(isOffline ? R.string.session_offline : R.string.session_invalid);
                }

                // The dialog also needs a non-empty current session code; without one, the event
                // is only logged.
                if(AppUtils.isAppInForeground(context) && !TextUtils.isEmpty(UserSessionStore.getCurrentSessionCode())) {
                    DialogActivity.start(context, errMsg); // 弹出提示页面
                }
            }

            // 只在被挤下线或session失效时打印日志
            if(isOffline || isInvalidSession) {
                PrintUtils.debugLog.info((isOffline ? "踢线：" : "sessionCode失效：") + errCode + ", " + errMsg + ", Foreground " + AppUtils.isAppInForeground(context));
                // True is returned for 1031 and 401 whether or not the app was in the foreground
                // or a dialog was shown.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Other codes, and any exception thrown while checking, end here with false.
        return false;
    }
}
