/*
 * Gives screens one place to start user and configuration requests. Each method creates a fresh
 * ConfigModel, LoginModel or RegisterModel inside ThreadUtils.execute, so the call returns at once
 * and results arrive later through the listener passed in. Where a model expects a ListCallback,
 * the DataListCallback is wrapped in a CallbackProxy. Org code and platform come from AppConfig
 * wherever the caller does not supply them.
 */
package com.cyvivio.app.main.user.model;

import android.content.Context;

import com.cyvivio.app.base.AppConfig;
import com.cyvivio.app.main.user.bean.AppConfigBean;
import com.cyvivio.app.main.user.bean.SubscribeConfigBean;
import com.cyvivio.app.main.user.bean.SubscribeInfo;
import com.cyvivio.app.main.user.bean.UrlConfigBean;

import org.json.JSONObject;

import unnamed.CallbackProxy;
import unnamed.DataListCallback;
import unnamed.ThreadUtils;
import unnamed.ViewUtils2;

public final class UserPresenter {

    public void requestAppConfig(String token, String msgId,
                                 DataListCallback<AppConfigBean> listener) {
        ThreadUtils.execute(() ->
                new ConfigModel().getAppConfig(token, msgId, listener)
        );
    }

    /**
     * Falls back to the application object from ViewUtils2.getApp() as the Context.
     */
    public void requestMarketConfig(String market, DataListCallback<UrlConfigBean> listener) {
        requestMarketConfig(ViewUtils2.getApp(), market, listener);
    }

    public void requestMarketConfig(Context context, String market,
                                    DataListCallback<UrlConfigBean> listener) {
        ThreadUtils.execute(() ->
                new ConfigModel().getUrlConfig(context, market, listener)
        );
    }

    /**
     * LoginModel.requestUserSubscribeInfo takes a ListCallback, so listener is adapted with
     * CallbackProxy before the call.
     */
    public void requestUserSubscribeInfo(final String sessionCode,
                                         final DataListCallback<SubscribeInfo> listener) {
        ThreadUtils.execute(() ->
                new LoginModel().requestUserSubscribeInfo(sessionCode, new CallbackProxy<>(listener))
        );
    }

    public void requestRegister(String phone, String pwd, String code, String tranche,
                                String userName, final DataListCallback<JSONObject> listener) {
        // Org code and platform are read from AppConfig inside the background task, when it runs
        // rather than when this method is called.
        ThreadUtils.execute(() ->
                new RegisterModel().register(phone, pwd, code,
                        AppConfig.getTertiaryHost(), AppConfig.getPlatform(),
                        tranche, userName, listener)
        );
    }

    public void requestRefreshingSessionCode(String sessionCode,
                                             final DataListCallback<JSONObject> listener) {
        // Uses the application object as the Context, since no Context parameter is taken.
        ThreadUtils.execute(() -> {
            ConfigModel configModel = new ConfigModel();
            configModel.refreshSessionCode(ViewUtils2.getApp(), sessionCode, listener);
        });
    }

    public void requestSubscriptionConfig(String orgCode,
                                          DataListCallback<SubscribeConfigBean> listener) {
        // getSubscriptionConfig receives listener through a CallbackProxy, as
        // requestUserSubscribeInfo does.
        ThreadUtils.execute(() ->
                new ConfigModel().getSubscriptionConfig(orgCode, new CallbackProxy<>(listener))
        );
    }
}
