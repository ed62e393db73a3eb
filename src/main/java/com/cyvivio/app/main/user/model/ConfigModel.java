/*
 * Fetches configuration over HTTP for the user module: app settings, subscribed quote rights,
 * quote server lists, session validity, agreement signing and the H5 static address. Each request
 * sends the session code or other parameters to the gateway, or for the session check possibly
 * another host. Error replies go through the inherited handleForceOffline before the caller is
 * told. Base URLs come from two classes, the imported com.cyvivio.app.base.AppConfig and the fully
 * named com.cyvivio.util.AppConfig.INSTANCE. Only requestStaticAddress stores its result itself.
 */
package com.cyvivio.app.main.user.model;

import android.content.Context;
import android.os.Build;

import com.cyvivio.app.base.AppConfig;
import com.cyvivio.app.main.user.bean.AppConfigBean;
import com.cyvivio.app.main.user.bean.H5AddressBean;
import com.cyvivio.app.main.user.bean.SubscribeConfigBean;
import com.cyvivio.app.main.user.bean.UrlConfigBean;
import com.cyvivio.util.H5UrlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.CallbackProxy;
import unnamed.DataListCallback;
import unnamed.FormParamsBuilder;
import unnamed.HttpUtils;
import unnamed.JsonListCallback;
import unnamed.JsonObjectCallback;
import unnamed.JsonParams;
import unnamed.JsonUtils;
import unnamed.JsonResponseListener;
import unnamed.ListCallback;
import unnamed.ResponseListener;
import unnamed.ResultCallback2;
import unnamed.ViewUtils2;

/**
 * 获取配置相关信息
 */
public class ConfigModel extends AbstractModel {
    /**
     * Appended to the gateway URL; like STATIC_ADDRESS, it starts with a slash.
     */
    private static final String SIGN_AGREEMENT = "/cus/sign_agreement";

    /** H5静态地址 */
    private static final String STATIC_ADDRESS = "/investment-adviser/constants/staticAddress";

    /**
     * 异步获取应用配置信息
     * @param orgCode       垂询的商家代码
     * @param versionCheck  当前APP版本信息
     * @param callback      请求结果回调监听
     */
    void getAppConfig(String orgCode, String versionCheck, final DataListCallback<AppConfigBean> callback) {
        FormParamsBuilder formParams = new FormParamsBuilder();
        formParams.putString("orgCode", orgCode);
        formParams.putString("clientType", "android");
        formParams.putString("versionCheck", versionCheck);

        String url = AppConfig.getGatewayUrl() + AppConfig.dataConfUrl;
        HttpUtils.postForm(url, formParams.build(), new JsonObjectCallback<AppConfigBean>(new CallbackProxy<>(callback)) {
            @Override
            public void onErrorCode(int errorCode, String errMsg) {
                // Runs before super, so the offline check happens before the caller hears of the
                // error. It uses the application from ViewUtils2 because no Context is passed in.
                handleForceOffline(ViewUtils2.getApp(), errorCode, errMsg); // 检测是否被挤下线或会话失效
                super.onErrorCode(errorCode, errMsg);
            }
        });
    }

    /**
     * 异步获取已订购行情功能权限配置
     * @param sessionCode sessionCode
     */
    void getSubscriptionConfig(String sessionCode, final ListCallback<SubscribeConfigBean> callback) {
        String url = AppConfig.getGatewayUrl() + AppConfig.rightListUrl;
        FormParamsBuilder formParams = new FormParamsBuilder();
        // The session code travels both as a form field and as a header, with orgCode taken from
        // AppConfig.getTertiaryHost().
        formParams.putString("sessionCode", sessionCode);
        Map<String, String> header = HttpUtils.createDefaultHeaders();
        header.put("orgCode", AppConfig.getTertiaryHost());
        header.put("sessionCode", sessionCode);
        HttpUtils.postFormWithParams(url, formParams.toString(), header, new JsonListCallback<>(new ListCallback<SubscribeConfigBean.FunBean>() {
            @Override
            public void callback(List<SubscribeConfigBean.FunBean> beanList, int code, String msg) {
                if(callback != null) {
                    // Only a non-empty list with code 0 is wrapped into one SubscribeConfigBean.
                    // An empty list, or any non-zero code, gives the caller an empty list plus
                    // that code and message. Example: three FunBean entries with code 0 yield a
                    // one-element list whose bean holds those three.
                    if(!beanList.isEmpty() && code == 0) {
                        SubscribeConfigBean configBean = new SubscribeConfigBean();
                        configBean.setFun(beanList);
                        // createList comes from the caller's ListCallback, so the caller decides
                        // the list type.
                        List<SubscribeConfigBean> list = callback.createList(1);
                        list.add(configBean);
                        callback.callback(list, code, msg);
                    }
                    else {
                        callback.callback(new ArrayList<>(0), code, msg);
                    }
                }
            }
        }, SubscribeConfigBean.FunBean.class));
    }

    /** 获取行情配置信息 */
    void getUrlConfig(final Context context, String sessionCode, final DataListCallback<UrlConfigBean> callback) {
        FormParamsBuilder formParams = new FormParamsBuilder();
        formParams.putString("sessionCode", sessionCode);
        Map<String, String> headers = HttpUtils.createDefaultHeaders();
        headers.put("sessionCode", sessionCode);
        headers.put("orgCode", AppConfig.getTertiaryHost());
        CallbackProxy<UrlConfigBean> proxy = new CallbackProxy<>(callback);
        // Passes UrlConfigBean.class so the reply is parsed as that type. Errors go to the
        // force-offline check with the caller's context before the proxy reports them.
        HttpUtils.postFormWithParams(AppConfig.getGatewayUrl() + AppConfig.serverInfoUrl, formParams.toString(), headers, new JsonObjectCallback<UrlConfigBean>(proxy, UrlConfigBean.class) {
            @Override
            public void onErrorCode(int errorCode, String errMsg) {
                handleForceOffline(context, errorCode, errMsg); // 检测是否被挤下线或会话失效
                super.onErrorCode(errorCode, errMsg);
            }
        });
    }

    /**
     * 检查SessionCode是否有效
     * @param sessionCode sessionCode
     */
    void refreshSessionCode(final Context context, String sessionCode, final DataListCallback<JSONObject> listener) {
        // One listener serves both transports below, so success and error handling are the same
        // whichever endpoint answers.
        JsonResponseListener responseListener = new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject result) {
                if(listener != null) {
                    List<JSONObject> userInfoList = new ArrayList<>(1);
                    // A null result leaves the list empty and is reported as empty with the text
                    // response null. Otherwise the one result is reported with code 0.
                    if(result != null) userInfoList.add(result);
                    if(userInfoList.isEmpty()) {
                        listener.onUpdateEmptyList("response null");
                    }
                    else {
                        listener.onUpdateDataList(userInfoList, 0, getMessage());
                    }
                }
            }

            @Override
            public void onErrorCode(int errorCode, String errMsg) {
                handleForceOffline(context, errorCode, errMsg); // 检测是否被挤下线或会话失效
                if(listener != null) {
                    listener.onUpdateError(errorCode, errMsg);
                }
            }
        };
        // While H5UrlManager reports visible, the check goes as a JSON body to the
        // investment-adviser host. Otherwise it is a form post to the gateway's checkSessionUrl.
        if(H5UrlManager.INSTANCE.isVisible()) {
            JsonParams jsonParams = new JsonParams();
            jsonParams.putString("sessionCode", sessionCode);

            Map header = new HashMap();
            header.put("channelType", "android");
            // Example: brand B, model M and release 13 give the header value B M Android 13.
            header.put("systemType", Build.BRAND + " " +  Build.MODEL + " Android " + Build.VERSION.RELEASE);
            header.put("versionNumber", AppConfig.getVersionName());
            header.put("orgCode", com.cyvivio.util.AppConfig.INSTANCE.getChannelCode());
            header.put("sessionCode", sessionCode);

            // The path is joined without a slash, so the investment-adviser base URL must end with
            // one.
            HttpUtils.postBody(com.cyvivio.util.AppConfig.INSTANCE.getInvestmentAdviserUrl() + "customer/check_session", header, jsonParams.toString(), responseListener);
        } else {
            FormParamsBuilder formParams = new FormParamsBuilder();
            formParams.putString("sessionCode", sessionCode);
            HttpUtils.postForm(AppConfig.getGatewayUrl() + AppConfig.checkSessionUrl, formParams.toString(), responseListener);
        }
    }

    /**
     * 请求签署协议接口
     */
    public void requestSignAgreement(final Context context,  String sessionCode, final ResultCallback2<String> callback){
        JsonParams params = new JsonParams();
        params.putString("sessionCode",sessionCode);
        // The session code goes in a JSON body rather than in a header.
        HttpUtils.postJson(AppConfig.getGatewayUrl() + SIGN_AGREEMENT, params.getJson(), new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject result) {
                if(callback != null){
                    // Success passes the listener's message as the data and 0 as the code.
                    callback.onResult(getMessage(),0,getMessage());
                }
            }

            @Override
            public void onErrorCode(int errorCode, String errMsg) {
                handleForceOffline(context, errorCode, errMsg); // 检测是否被挤下线或会话失效
                if(callback != null){
                    // After the force-offline check, the callback gets the listener's message as
                    // data plus the error code and text.
                    callback.onResult(getMessage(),errorCode,errMsg);
                }
            }
        });
    }

    /**
     * 请求H5静态地址
     * @param context   上下文，用于处理被踢下线的情况
     * @param sessionCode  sessionCode
     * @param retryCount 失败时最大重试次数
     * @param callback  结果回调
     */
    public void requestStaticAddress(final Context context, final String sessionCode, final int retryCount, final ResultCallback2<H5AddressBean> callback){
        requestStaticAddress(sessionCode, new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject result) {
                // The parsed address is stored in com.cyvivio.util.AppConfig.INSTANCE. The
                // callback only gets null data and a code.
                if (result != null) {
                    H5AddressBean addressBean = JsonUtils.fromJson(result.toString(), H5AddressBean.class);
                    com.cyvivio.util.AppConfig.INSTANCE.setH5Address(addressBean);
                    if (callback != null) {
                        callback.onResult(null, 0, getMessage());
                    }
                } else {
                    if (callback != null) {
                        // A success reply with no body is reported with code 2018, and nothing is
                        // stored.
                        callback.onResult(null, 2018, getMessage());
                    }
                }
            }

            @Override
            public void onErrorCode(int errorCode, String errMsg) {
                boolean forceOffline = handleForceOffline(context, errorCode, errMsg);
                // When handleForceOffline returns true, the request stops here and the callback is
                // never called.
                if (!forceOffline) {
                    if (retryCount > 0) {
                        // Each retry starts a fresh request at once, with no delay, and counts
                        // down. Example: retryCount 2 allows up to three requests; if all three
                        // fail, the third failure's code and text reach the callback. A count of
                        // zero or less means no retry.
                        requestStaticAddress(context, sessionCode, retryCount - 1, callback);
                    } else {
                        if(callback != null){
                            callback.onResult(null, errorCode, errMsg);
                        }
                    }
                }
            }
        });
    }
    /**
     * 请求H5静态地址
     * @param sessionCode sessionCode
     * @param listener 结果监听
     */
    private void requestStaticAddress(String sessionCode, ResponseListener listener){
        // Sends a GET with createHttpHeader, so an empty session code sends no headers at all.
        HttpUtils.getRequest(AppConfig.getGatewayUrl() + STATIC_ADDRESS, createHttpHeader(sessionCode), listener);
    }

}
