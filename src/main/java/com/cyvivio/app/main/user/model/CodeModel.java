/*
 * Requests SMS verification codes by posting a phone number and a purpose number to the gateway's
 * send-SMS endpoint. The three public methods differ only in that number. Replies reach a
 * DataListCallback, and error replies first pass through the inherited kicked-offline check.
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
import unnamed.ViewUtils2;

/**
 * 短信验证码获取操作
 */
public class CodeModel extends AbstractModel {
    private void getCode(String mobile, int use, final DataListCallback<JSONObject> listener) {
        FormParamsBuilder formParams = new FormParamsBuilder();
        formParams.putString("mobile", mobile);
        formParams.putInt("use", use);
        HttpUtils.postForm(AppConfig.getGatewayUrl() + AppConfig.sendSmsUrl, formParams.toString(), new JsonResponseListener() {
            @Override
            public void onErrorCode(int errorCode, String errMsg) {
                handleForceOffline(ViewUtils2.getApp(), errorCode, errMsg); // 检测是否被挤下线或会话失效
                // A null listener is allowed, and the offline check above still runs.
                if(listener != null) {
                    listener.onUpdateError(errorCode, errMsg);
                }
            }

            @Override
            public void onSuccessCode(JSONObject object) {
                if(listener != null) {
                    if(object != null) {
                        List<JSONObject> data = new ArrayList<>(1);
                        data.add(object);
                        // getCode() and getMessage() here are the response listener's own
                        // accessors, because the enclosing getCode takes three arguments. A
                        // non-null body becomes a one-element list.
                        listener.onUpdateDataList(data, getCode(), getMessage());
                    }
                    else {
                        // A null body is reported as an empty list, carrying the listener's
                        // message.
                        listener.onUpdateEmptyList(getMessage());
                    }
                }
            }
        });
    }

    /**
     * 异步获取验证码请求 - 忘记密码
     * @param phone     手机号
     * @param listener  请求结果回调
     */
    public void getForgetPasswordCode(String phone, final DataListCallback<JSONObject> listener)  {
        getCode(phone, 2, listener);
    }

    /**
     * 异步获取验证码请求 - 登录
     * @param phone     手机号
     * @param listener  请求结果回调
     */
    public void getLoginCode(String phone, final DataListCallback<JSONObject> listener)  {
        getCode(phone, 1, listener);
    }

    /**
     * 异步获取验证码请求 - 注册
     * @param phone     手机号
     * @param listener  请求结果回调
     */
    public void getRegisterCode(String phone, DataListCallback<JSONObject> listener) {
        // Registration sends the same use value 1 as login, so the two requests are identical on
        // the wire.
        getCode(phone, 1, listener);
    }
}
