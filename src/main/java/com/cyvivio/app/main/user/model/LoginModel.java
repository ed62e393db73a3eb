/*
 * Signs a user in to the gateway by several routes (SMS code, encrypted passwordless, one-key
 * mobile, guest, password and WeChat), and also fetches subscription info and logs out. Most
 * public entry points hand their work to ThreadUtils.execute. A private run method then calls an
 * Impl, which builds form or JSON fields plus a shared header set and posts them. On success each
 * login goes through ThreadUtils.post and ends in handleLogin, which parses a UserInfoBean, stamps
 * it with a login mode from 0 to 5 and delivers a one-element list. On error the listener gets an
 * empty list and the server's code. wxLogin, requestUserSubscribeInfo and the two public
 * codeLoginImpl overloads run on the caller's thread.
 */
package com.cyvivio.app.main.user.model;

import android.content.Context;
import android.os.Build;

import com.cyvivio.app.base.AppConfig;
import com.cyvivio.app.main.user.bean.SubscribeInfo;
import com.cyvivio.app.main.user.bean.UserInfoBean;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.CryptoUtils;
import unnamed.EncryptHttpUtils;
import unnamed.FormParamsBuilder;
import unnamed.HttpUtils;
import unnamed.JsonParams;
import unnamed.JsonResponseListener;
import unnamed.JsonUtils;
import unnamed.ListCallback;
import unnamed.ThemeUtil;
import unnamed.ThreadUtils;
import unnamed.UserSessionStore;
import unnamed.ViewUtils2;
import unnamed.AppLogger;

/**
 * The only state is mUrl, so a fresh instance per call, as UserPresenter creates, behaves like a
 * shared one except for the moment the URL is read.
 */
public class LoginModel {

    /**
     * Read once when the instance is created, so a base URL changed later is not seen by this
     * instance. wxLogin reads AppConfig.getGatewayUrl() on each call instead.
     */
    private final String mUrl = AppConfig.getGatewayUrl();

    /**
     * Uses the push SDK's client id as the device value, whereas pwdLogin, loginWithoutPassword
     * and mobileOneKeyLogin send AppUtils.getDeviceUuid instead; the id is fetched on the caller's
     * thread before the hop.
     */
    public void codeLogin(Context context, String phone, String code, String openId,
                          String nickname, String headPic, ListCallback<UserInfoBean> listener) {
        String clientId = PushManager.getInstance().getClientid(context);
        codeLogin(context, phone, code, clientId, openId, nickname, headPic, listener);
    }

    public void codeLogin(Context context, String phone, String code, String clientId,
                          String openId, String nickname, String headPic,
                          ListCallback<UserInfoBean> listener) {
        // Returns at once; the listener is only called later, from the response handlers built in
        // codeLoginImpl.
        ThreadUtils.execute(() ->
                runCodeLogin(context, phone, code, clientId, openId, nickname, headPic, listener)
        );
    }

    private void runCodeLogin(Context context, String phone, String code, String clientId,
                              String openId, String nickname, String headPic,
                              ListCallback<UserInfoBean> listener) {
        codeLoginImpl(context, phone, code, clientId, openId, nickname, headPic, listener);
    }

    /**
     * Verification-code login as a form post to mobileLoginUrl, the same endpoint the one-key
     * overload uses with type and accessCode in place of verificationCode; success is tagged login
     * mode 1.
     */
    public void codeLoginImpl(Context context, String phone, String code, String clientId,
                              String openId, String nickname, String headPic,
                              ListCallback<UserInfoBean> listener) {
        FormParamsBuilder params = new FormParamsBuilder();
        params.putString("mobile", phone);
        params.putString("verificationCode", code);
        params.putString("device", clientId);
        params.putString("orgCode", AppConfig.getTertiaryHost());
        params.putString("openId", openId);
        params.putString("nickName", nickname);
        params.putString("pic", headPic);

        // The same four headers are built by every form login here and by wxLogin; systemType is
        // the device description from getSystemType.
        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Accept", "application/json; charset=utf-8");
        requestHeaders.put("channelType", "android");
        requestHeaders.put("versionNumber", AppConfig.getVersionName());
        requestHeaders.put("systemType", getSystemType());

        JsonResponseListener responseListener = new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject object) {
                // Parsing and the callback are moved through ThreadUtils.post. getCode and
                // getMessage are read inside handleSuccess, when the posted task runs, not when
                // the response arrives.
                ThreadUtils.post(() -> handleSuccess(context, object, listener));
            }

            @Override
            public void onErrorCode(int errorCode, String msg) {
                // Unlike success, errors are not passed through ThreadUtils.post, so the listener
                // is called on whatever thread the HTTP layer uses for onErrorCode.
                if (null != listener) {
                    listener.callback(listener.createList(0), errorCode, msg);
                }
            }

            private void handleSuccess(Context context, JSONObject object, ListCallback<UserInfoBean> callback) {
                handleLogin(context, object.toString(), callback, getCode(), getMessage(), 1);
            }
        };

        // mUrl was fixed when this LoginModel was created, so a later change to the gateway URL
        // needs a new instance to take effect here.
        HttpUtils.postFormWithParams(mUrl + AppConfig.mobileLoginUrl, params.toString(), requestHeaders, responseListener);
    }

    public void loginWithoutPassword(Context context, String userName, ListCallback<UserInfoBean> listener) {
        ThreadUtils.execute(() ->
                runLoginWithoutPassword(context, userName, listener)
        );
    }

    private void runLoginWithoutPassword(Context context, String userName, ListCallback<UserInfoBean> listener) {
        loginWithoutPasswordImpl(context, userName, listener);
    }


    /**
     * Sends the fields as JSON and passes them with the public key and save-key URL to
     * EncryptHttpUtils, not as a plain form; success is tagged login mode 3.
     */
    private void loginWithoutPasswordImpl(Context context, String sullUserName, ListCallback<UserInfoBean> listener) {
        JsonParams params = new JsonParams();
        params.putString("loginName", sullUserName);
        params.putString("orgCode", AppConfig.getTertiaryHost());
        params.putString("channelType", AppConfig.getPlatform());
        params.putString("device", AppUtils.getDeviceUuid(context));
        // tranche is 0 when UserSessionStore.isValidPhone accepts the login name and 1 otherwise,
        // so a plain account name is sent with tranche 1; pwdLoginImpl applies the same rule.
        params.putInt("tranche", UserSessionStore.isValidPhone(sullUserName) ? 0 : 1);
        params.putString("language", ThemeUtil.getChineseLanguageTag(context));
        params.putString("versionNumber", AppConfig.getVersionName());

        JsonResponseListener responseListener = new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject object) {
                ThreadUtils.post(() -> handleSuccess(context, object, listener));
            }

            @Override
            public void onErrorCode(int errorCode, String msg) {
                if (null != listener) {
                    listener.callback(listener.createList(0), errorCode, msg);
                }
            }

            private void handleSuccess(Context context, JSONObject object, ListCallback<UserInfoBean> callback) {
                handleLogin(context, object.toString(), callback, getCode(), getMessage(), 3);
            }
        };
        // Both values are read on each call, unlike mUrl.
        String publicKey = AppConfig.getPublicKey();
        String saveKeyUrl = AppConfig.getSaveKeyUrl();
        //加密，然后发送post请求
        EncryptHttpUtils.postJson(mUrl + com.cyvivio.util.AppConfig.INSTANCE.getInvestmentAdviserPath() + "/cus/secure_login", saveKeyUrl, params.getJson(), publicKey, responseListener);
    }


    /**
     * One-key mobile login; authToken becomes the accessCode field and type is sent as an int; the
     * device id is resolved on the background thread in runMobileOneKeyLogin.
     */
    public void mobileOneKeyLogin(Context context, String phone, String openId, String nickName, String headerUrl, int type, String authToken, ListCallback<UserInfoBean> listener) {
        ThreadUtils.execute(() ->
                runMobileOneKeyLogin(context, phone, openId, nickName, headerUrl, type, authToken, listener)
        );
    }

    /**
     * Chosen over the other codeLoginImpl by its int type parameter; it carries no verification
     * code and tags success as login mode 4.
     */
    public void codeLoginImpl(Context context, String mobile, String device,
                              String openId, String nickName, String pic, int type, String accessCode,
                              ListCallback<UserInfoBean> listener) {
        FormParamsBuilder params = new FormParamsBuilder();
        params.putString("mobile", mobile);
        params.putString("device", device);
        params.putString("orgCode", AppConfig.getTertiaryHost());
        params.putString("openId", openId);
        params.putString("nickName", nickName);
        params.putString("pic", pic);
        params.putInt("type", type);
        params.putString("accessCode", accessCode);

        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Accept", "application/json; charset=utf-8");
        requestHeaders.put("channelType", "android");
        requestHeaders.put("versionNumber", AppConfig.getVersionName());
        requestHeaders.put("systemType", getSystemType());

        JsonResponseListener responseListener = new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject object) {
                ThreadUtils.post(() -> handleSuccess(context, object, listener));
            }

            @Override
            public void onErrorCode(int errorCode, String msg) {
                if (null != listener) {
                    listener.callback(listener.createList(0), errorCode, msg);
                }
            }

            private void handleSuccess(Context context, JSONObject object, ListCallback<UserInfoBean> callback) {
                handleLogin(context, object.toString(), callback, getCode(), getMessage(), 4);
            }
        };

        HttpUtils.postFormWithParams(mUrl + AppConfig.mobileLoginUrl, params.toString(), requestHeaders, responseListener);
    }

    private void runMobileOneKeyLogin(Context context, String phone, String openId, String nickName, String headerUrl, int type, String authToken, ListCallback<UserInfoBean> listener) {
        String clientId = AppUtils.getDeviceUuid(context);
        codeLoginImpl(context, phone, clientId, openId, nickName, headerUrl, type, authToken, listener);
    }

    /****
     * 上报手机安装id,并返回游客用户信息
     *
     * @param deviceToken 手机安装id
     */
    public void guestLogin(Context context, String orgCode, String channelType, String deviceToken, ListCallback<UserInfoBean> listener) {
        // Hands the guest login to the background; the guest UserInfoBean arrives later in
        // listener with login mode 2.
        ThreadUtils.execute(() ->
                runGuestLogin(context, orgCode, channelType, deviceToken, listener)
        );
    }


    private void runGuestLogin(Context context, String orgCode, String channelType, String deviceToken, ListCallback<UserInfoBean> listener) {
        guestLoginImpl(context, orgCode, channelType, deviceToken, listener);
    }

    /**
     * Posts to loginUrl, the same endpoint as pwdLoginImpl. The mobile and pwd fields come from
     * app configuration, not the user, while orgCode, channelType and deviceToken are the caller's
     * values.
     */
    private void guestLoginImpl(Context context, String orgCode, String channelType,
                                String deviceToken, ListCallback<UserInfoBean> listener) {
        FormParamsBuilder params = new FormParamsBuilder();
        params.putString("mobile", AppConfig.getAppCode());
        // The pwd field is the MD5 of AppConfig.getProductCode(), computed on each call.
        params.putString("pwd", CryptoUtils.md5(AppConfig.getProductCode()));
        params.putString("orgCode", orgCode);
        params.putString("channelType", channelType);
        params.putString("deviceToken", deviceToken);
        params.putString("language", ThemeUtil.getChineseLanguageTag(context));

        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Accept", "application/json; charset=utf-8");
        requestHeaders.put("channelType", "android");
        requestHeaders.put("versionNumber", AppConfig.getVersionName());
        requestHeaders.put("systemType", getSystemType());

        JsonResponseListener responseListener = new JsonResponseListener() {

            private void handleSuccess(Context context, JSONObject object,
                                       ListCallback<UserInfoBean> listener) {
                handleLogin(context, object.toString(), listener,
                        getCode(), getMessage(), 2);
            }

            @Override
            public void onSuccessCode(JSONObject object) {
                ThreadUtils.post(() -> handleSuccess(context, object, listener));
            }

            @Override
            public void onErrorCode(int errorCode, String msg) {
                if (null != listener) {
                    listener.callback(listener.createList(0), errorCode, msg);
                }
            }
        };

        HttpUtils.postFormWithParams(mUrl + AppConfig.loginUrl, params.toString(), requestHeaders, responseListener);
    }

    /**
     * Runs on the caller's thread; UserPresenter wraps it in ThreadUtils.execute. sessionCode is
     * sent both in the JSON body and as a header, next to orgCode.
     */
    void requestUserSubscribeInfo(String sessionCode, final ListCallback<SubscribeInfo> listener) {
        JsonParams params = new JsonParams();
        params.putString("sessionCode", sessionCode);

        Map<String, String> headers = HttpUtils.createDefaultHeaders();
        headers.put("orgCode", AppConfig.getTertiaryHost());
        headers.put("sessionCode", sessionCode);

        JsonResponseListener responseListener = new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject object) {
                if (listener != null) {
                    // Unlike the login handlers, this one checks the code itself: only code 0
                    // yields a one-element list, and any other code gives an empty list with that
                    // code and message.
                    if (getCode() == 0) {
                        SubscribeInfo info = JsonUtils.fromJson(object.toString(), SubscribeInfo.class);
                        List<SubscribeInfo> list = listener.createList(1);
                        list.add(info);
                        listener.callback(list, 0, getMessage());
                    } else {
                        listener.callback(listener.createList(0), getCode(), getMessage());
                    }

                }
            }

            @Override
            public void onErrorCode(int errorCode, String msg) {
                if (listener != null) {
                    listener.callback(listener.createList(0), errorCode, msg);
                }
            }
        };

        HttpUtils.postJsonWithHeaders(mUrl + AppConfig.authInfoUrl, params.getJson(), headers, responseListener);
    }

    /**
     * Posted with postForm and no custom headers, unlike the login calls; on code 0 the raw
     * response JSONObject is handed to the listener.
     */
    private void logoutImpl(String sessionCode, final ListCallback<JSONObject> listener) {
        FormParamsBuilder params = new FormParamsBuilder();
        params.putString("sessionCode", sessionCode);
        // There is no Context parameter, so the language tag is taken from the application object
        // returned by ViewUtils2.getApp().
        params.putString("language", ThemeUtil.getChineseLanguageTag(ViewUtils2.getApp()));

        JsonResponseListener responseListener = new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject object) {
                if (listener != null) {
                    if (getCode() == 0) {
                        List<JSONObject> list = listener.createList(1);
                        list.add(object);
                        listener.callback(list, 0, getMessage());
                    } else {
                        listener.callback(listener.createList(0), getCode(), getMessage());
                    }
                }
            }

            @Override
            public void onErrorCode(int errorCode, String msg) {
                if (listener != null) {
                    listener.callback(listener.createList(0), errorCode, msg);
                }
            }
        };

        HttpUtils.postForm(mUrl + AppConfig.logoutUrl, params.toString(), responseListener);
    }

    public void logout(String sessionCode, ListCallback<JSONObject> listener) {
        ThreadUtils.execute(() ->
                runLogout(sessionCode, listener)
        );
    }

    private void runLogout(String sessionCode, final ListCallback listener) {
        logoutImpl(sessionCode, listener);
    }


    /**
     * Password login to loginUrl with caller-supplied orgCode, channelType and device; success is
     * tagged login mode 0.
     */
    private void pwdLoginImpl(Context context, String phone, String pwd, String orgCode, String channelType, String device,
                              ListCallback<UserInfoBean> listener) {
        FormParamsBuilder params = new FormParamsBuilder();
        params.putString("loginName", phone);
        params.putString("pwd", pwd);
        params.putString("device", device);
        params.putString("orgCode", orgCode);
        params.putString("channelType", channelType);
        params.putInt("tranche", UserSessionStore.isValidPhone(phone) ? 0 : 1);
        params.putString("language", ThemeUtil.getChineseLanguageTag(context));

        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Accept", "application/json; charset=utf-8");
        requestHeaders.put("channelType", "android");
        requestHeaders.put("versionNumber", AppConfig.getVersionName());
        requestHeaders.put("systemType", getSystemType());

        JsonResponseListener responseListener = new JsonResponseListener() {

            private void handleSuccess(Context context, JSONObject object,
                                       ListCallback<UserInfoBean> callback) {
                handleLogin(context, object.toString(), callback, getCode(), getMessage(), 0);
            }

            @Override
            public void onSuccessCode(JSONObject object) {
                // Only a fixed marker is logged, not the phone or the password.
                AppLogger.INSTANCE.i("密码登录成功:");
                ThreadUtils.post(() -> handleSuccess(context, object, listener));
            }

            @Override
            public void onErrorCode(int errorCode, String msg) {
                AppLogger.INSTANCE.i("密码失败:");
                if (null != listener) {
                    listener.callback(listener.createList(0), errorCode, msg);
                }
            }
        };

        HttpUtils.postFormWithParams(mUrl + AppConfig.loginUrl, params.toString(), requestHeaders, responseListener);
    }

    /**
     * Fills in org code, platform and device id from configuration on the caller's thread, then
     * delegates to the full overload.
     */
    public void pwdLogin(Context context, String phone, String pwd,
                         ListCallback<UserInfoBean> listener) {
        String deviceId = AppUtils.getDeviceUuid(context);
        pwdLogin(context, phone, pwd, AppConfig.getTertiaryHost(),
                AppConfig.getPlatform(), deviceId, listener);
    }

    public void pwdLogin(Context context, String phone, String pwd, String orgCode,
                         String channelType, String device,
                         ListCallback<UserInfoBean> listener) {
        // Returns immediately; the result reaches listener from the handlers in pwdLoginImpl.
        ThreadUtils.execute(() ->
                runPwdLogin(context, phone, pwd, orgCode, channelType, device, listener)
        );
    }

    private void runPwdLogin(Context context, String phone, String pwd, String orgCode,
                             String channelType, String device,
                             ListCallback<UserInfoBean> listener) {
        pwdLoginImpl(context, phone, pwd, orgCode, channelType, device, listener);
    }

    /**
     * Shared success handler for all six logins. The server code is passed through unchecked, so a
     * parsed bean can arrive with a non-zero errorCode and the listener must inspect it. A null
     * listener returns before any parsing.
     */
    private void handleLogin(Context context, String result, ListCallback<UserInfoBean> listener,
                             int errorCode, String msg, int type) {
        if (listener == null) {
            return;
        }

        try {
            UserInfoBean infoBean = JsonUtils.fromJson(result, UserInfoBean.class);

            // A null parse result and a thrown exception both end as an empty list with code 2018
            // and the server message.
            if (infoBean != null) {
                infoBean.setLoginMode(type);
                List<UserInfoBean> list = new ArrayList<>(1);
                list.add(infoBean);
                listener.callback(list, errorCode, msg);
            } else {
                listener.callback(listener.createList(0),
                        2018, msg);
            }
        } catch (Exception e) {
            // An exception thrown by listener.callback on the success branch also lands here, so
            // the listener can then be called a second time with an empty list.
            listener.callback(listener.createList(0), 2018, msg);
        }
    }

    /*
        获取手机系统
     */
    private String getSystemType() {
        // Example: brand "Acme", model "X1" and release "13" give "Acme X1 Android 13".
        String systemType = Build.BRAND +
                " " + Build.MODEL +
                " Android " + Build.VERSION.RELEASE;
        return systemType;
    }

    /**
     * Not wrapped in ThreadUtils.execute, so the request is issued from the caller's thread. It
     * reads AppConfig.getGatewayUrl() fresh instead of mUrl, and success is tagged login mode 5.
     */
    public void wxLogin(Context context, String openId, ListCallback<UserInfoBean> listener) {
        FormParamsBuilder params = new FormParamsBuilder();
        params.putString("openId", openId);
        params.putString("device", AppUtils.getDeviceUuid(context));
        params.putString("orgCode", AppConfig.getTertiaryHost());

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json; charset=utf-8");
        headers.put("channelType", "android");
        headers.put("versionNumber", AppConfig.getVersionName());
        headers.put("systemType", getSystemType());


        HttpUtils.postFormWithParams(
                AppConfig.getGatewayUrl() + AppConfig.wechatLoginUrl, params.toString(), headers, new JsonResponseListener() {
                    private void handleSuccess(Context context, JSONObject object,
                                               ListCallback<UserInfoBean> listener) {
                        handleLogin(context, object.toString(), listener,
                                getCode(), getMessage(), 5);
                    }

                    @Override
                    public void onSuccessCode(JSONObject object) {
                        ThreadUtils.post(() -> handleSuccess(context, object, listener));
                    }

                    @Override
                    public void onErrorCode(int errorCode, String msg) {
                        if (listener != null) {
                            listener.callback(listener.createList(0), errorCode, msg);
                        }
                    }
                });
    }
}
