/*
 * Changes a customer's avatar URL or nickname and fetches the customer's info through form posts
 * to the gateway, all on the caller's thread. modifyIconUrl and modifyNickName are public fronts
 * that delegate to private builders. On every error path, handleForceOffline from AbstractModel
 * runs with the application context before the listener is told, so it runs even with a null
 * listener. Successful update responses reach DataListCallback as a one-element list carrying the
 * server's code, and queryUserInfo reports through a BaseCallback wrapper.
 */
package com.cyvivio.app.main.user.model;

import android.text.TextUtils;

import com.cyvivio.app.base.AppConfig;
import com.cyvivio.app.main.user.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.BaseCallback;
import unnamed.CryptoUtils;
import unnamed.DataListCallback;
import unnamed.FormParamsBuilder;
import unnamed.HttpUtils;
import unnamed.JsonResponseListener;
import unnamed.JsonUtils;
import unnamed.ListCallback;
import unnamed.ThemeUtil;
import unnamed.ViewUtils2;

public class ModifyUserInfoModel extends AbstractModel {

    /**
     * Identifies the customer by numeric id; a null or empty iconUrl is left out, so only
     * customerId and language are sent.
     */
    public void modifyIconUrl(int customerId, String iconUrl,
                              final DataListCallback<JSONObject> listener) {
        modifyUserInfo(customerId, iconUrl, listener);
    }

    public void modifyNickName(String sessionCode, String nickName,
                               final DataListCallback<JSONObject> listener) {
        modifyUserNickName(sessionCode, nickName, listener);
    }

    private void modifyUserInfo(int customerId, String iconUrl,
                                final DataListCallback<JSONObject> listener) {
        FormParamsBuilder params = new FormParamsBuilder();
        params.putInt("customerId", customerId);
        params.putString("language", ThemeUtil.getChineseLanguageTag(ViewUtils2.getApp()));
        if(!TextUtils.isEmpty(iconUrl)){
            params.putString("iconUrl", iconUrl);
        }
        JsonResponseListener responseListener = new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject result) {
                if (listener != null) {
                    // A null result goes to onUpdateEmptyList; a non-null one is passed on with
                    // getCode() unchecked, so a non-zero server code still arrives through
                    // onUpdateDataList.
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
                handleForceOffline(ViewUtils2.getApp(), errorCode, msg);
                if (listener != null) {
                    listener.onUpdateError(errorCode, msg);
                }
            }
        };

        // The endpoint is the investment-adviser path plus "/customer/update_cust", not a named
        // AppConfig URL.
        HttpUtils.postForm(AppConfig.getGatewayUrl() + com.cyvivio.util.AppConfig.INSTANCE.getInvestmentAdviserPath() + "/customer/update_cust", params.toString(), responseListener);
    }

    /**
     * Identifies the user by sessionCode rather than customerId, and sends no language field.
     */
    private void modifyUserNickName(String sessionCode, String nickName,
                                    final DataListCallback<JSONObject> listener) {
        FormParamsBuilder params = new FormParamsBuilder();
        params.putString("sessionCode", sessionCode);
        // The nickname is URL-encoded with CryptoUtils.urlEncode before it is added to the form.
        params.putString("name", CryptoUtils.urlEncode(nickName));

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
                handleForceOffline(ViewUtils2.getApp(), errorCode, msg);
                if (listener != null) {
                    listener.onUpdateError(errorCode, msg);
                }
            }
        };

        HttpUtils.postForm(AppConfig.getGatewayUrl() + AppConfig.modifyInfoUrl, params.toString(), responseListener);
    }

    /**
     * The listener is also given to BaseCallback, whose onErrorCode is reached through super in
     * the handler below.
     */
    public void queryUserInfo(String sessionCode, final ListCallback<UserInfoBean> listener) {
        FormParamsBuilder params = new FormParamsBuilder();
        params.putString("sessionCode", sessionCode);

        JsonResponseListener responseListener = new BaseCallback<UserInfoBean>(listener) {
            @Override
            public void onSuccessCode(JSONObject result) {
                if (listener != null) {
                    List<UserInfoBean> list = listener.createList(1);
                    // A null result still produces a callback, with an empty list and code 0.
                    if (result != null) {
                        UserInfoBean bean = JsonUtils.fromJson(result.toString(), UserInfoBean.class);
                        list.add(bean);
                    }
                    // The reported code is fixed at 0 rather than getCode().
                    listener.callback(list, 0, getMessage());
                }
            }

            @Override
            public void onErrorCode(int errorCode, String msg) {
                handleForceOffline(ViewUtils2.getApp(), errorCode, msg);
                super.onErrorCode(errorCode, msg);
            }
        };

        // The form is finished with params.build() here, where the other models in this package
        // pass params.toString().
        HttpUtils.postForm(AppConfig.getGatewayUrl() + AppConfig.cusInfoUrl, params.build(), responseListener);
    }
}
