/*
 * Registers a new account by posting a form to the gateway's register URL on the caller's thread;
 * UserPresenter runs it on a background thread with org code and platform taken from AppConfig.
 * The callbacks follow the same pattern as the other user models: a non-null response becomes a
 * one-element list with the server's code, a null one goes to onUpdateEmptyList, and errors run
 * handleForceOffline before onUpdateError.
 */
package com.cyvivio.app.main.user.model;

import com.cyvivio.app.base.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.CryptoUtils;
import unnamed.DataListCallback;
import unnamed.FormParamsBuilder;
import unnamed.HttpUtils;
import unnamed.JsonResponseListener;
import unnamed.ThemeUtil;
import unnamed.ViewUtils2;

public class RegisterModel extends AbstractModel {

    /**
     * Package-private, reached through UserPresenter.requestRegister; tranche is sent as the
     * string it is given, not as an int.
     */
    void register(String phone, String pwd, String code, String orgCode, String channelType,
                  String tranche, String loginName,
                  final DataListCallback<JSONObject> listener) {
        FormParamsBuilder params = new FormParamsBuilder();
        params.putString("mobile", phone);
        params.putString("pwd", pwd);
        params.putString("verificationCode", code);
        params.putString("orgCode", orgCode);
        // Only loginName is URL-encoded before it goes into the form; mobile and pwd are added
        // unchanged.
        params.putString("loginName", CryptoUtils.urlEncode(loginName));
        params.putString("channelType", channelType);
        params.putString("tranche", tranche);
        params.putString("language", ThemeUtil.getChineseLanguageTag(ViewUtils2.getApp()));

        JsonResponseListener responseListener = new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject result) {
                if (listener != null) {
                    if (result != null) {
                        List<JSONObject> list = new ArrayList<>(1);
                        list.add(result);
                        listener.onUpdateDataList(list, getCode(), getMessage());
                    } else {
                        listener.onUpdateEmptyList(getMessage());
                    }
                }
            }

            @Override
            public void onErrorCode(int errorCode, String msg) {
                // handleForceOffline runs before the null check, so it applies even when no
                // listener was given.
                handleForceOffline(ViewUtils2.getApp(), errorCode, msg);
                if (listener != null) {
                    listener.onUpdateError(errorCode, msg);
                }
            }
        };

        HttpUtils.postForm(AppConfig.getGatewayUrl() + AppConfig.registerUrl, params.toString(), responseListener);
    }
}
