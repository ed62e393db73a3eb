/*
 * Handles two password changes by form post to the gateway, both on the caller's thread.
 * forgetPassword sets a new password for a mobile number proven by a verification code, and
 * resetPassword replaces a known old password for a customer id. Both share the callback pattern
 * of the other user models: a non-null response becomes a one-element list carrying the server's
 * code, a null one goes to onUpdateEmptyList, and errors call handleForceOffline before
 * onUpdateError. They differ in endpoint (resetPwdUrl versus modifyPwdUrl) and in their form
 * fields.
 */
package com.cyvivio.app.main.user.model;

import com.cyvivio.app.base.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.DataListCallback;
import unnamed.FormParamsBuilder;
import unnamed.HttpUtils;
import unnamed.JsonResponseListener;
import unnamed.ThemeUtil;
import unnamed.ViewUtils2;

public class ResetPwdModel extends AbstractModel {

    /**
     * Sends only mobile, the new pwd and verificationCode; sessionCode is not put in the form, and
     * no language field is sent.
     */
    public void forgetPassword(String sessionCode, String phone, String pwdNew, String code,
                               final DataListCallback<JSONObject> listener) {
        FormParamsBuilder params = new FormParamsBuilder();
        params.putString("mobile", phone);
        params.putString("pwd", pwdNew);
        params.putString("verificationCode", code);

        JsonResponseListener responseListener = new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject result) {
                if (listener != null) {
                    if (result != null) {
                        List<JSONObject> list = new ArrayList<>(1);
                        list.add(result);
                        // getCode() is passed through unchecked, so a non-zero server code still
                        // arrives through onUpdateDataList.
                        listener.onUpdateDataList(list, getCode(), getMessage());
                    } else {
                        listener.onUpdateEmptyList(getMessage());
                    }
                }
            }

            @Override
            public void onErrorCode(int errorCode, String msg) {
                handleForceOffline(ViewUtils2.getApp(), errorCode, msg);
                if (listener != null) {
                    listener.onUpdateError(errorCode, msg);
                }
            }
        };

        HttpUtils.postForm(AppConfig.getGatewayUrl() + AppConfig.resetPwdUrl, params.toString(), responseListener);
    }

    public void resetPassword(int customerId, String pwdOld, String pwdNew,
                              final DataListCallback<JSONObject> listener) {
        // Identifies the account by customerId and sends the old password as pwd and the new one
        // as pwdNew, plus the language tag.
        FormParamsBuilder params = new FormParamsBuilder();
        params.putInt("customerId", customerId);
        params.putString("pwd", pwdOld);
        params.putString("pwdNew", pwdNew);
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
                // As in forgetPassword, forced-offline handling runs before, and regardless of,
                // the listener.
                handleForceOffline(ViewUtils2.getApp(), errorCode, msg);
                if (listener != null) {
                    listener.onUpdateError(errorCode, msg);
                }
            }
        };

        HttpUtils.postForm(AppConfig.getGatewayUrl() + AppConfig.modifyPwdUrl, params.toString(), responseListener);
    }

}
