/*
 * Handles quote HTTP replies: onResponse reads status and msg from the JSON, sends status 0 to
 * onSuccessCode and any other status to onErrorCode. On server, no-connection, timeout or bad-URL
 * errors it may move to the next quote server and broadcast the old and new URL. Every Volley
 * error then reaches onErrorCode with a code from ErrorCodes.
 */
package com.cyvivio.app.main.market.quotation;

import android.content.Intent;
import android.text.TextUtils;

import com.cyvivio.app.main.user.bean.UrlConfigBean;

import hk.android.volley.BadURLError;
import hk.android.volley.NoConnectionError;
import hk.android.volley.ServerError;
import hk.android.volley.TimeoutError;
import hk.android.volley.VolleyError;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ErrorCodes;
import unnamed.PrintUtils;
import unnamed.ResponseListener;
import unnamed.UserSessionStore;
import unnamed.ViewUtils2;

public abstract class QuoteResponseHandler implements ResponseListener {
    private final String url;
    /**
     * Static, so a single server switch runs at a time across all handler instances.
     */
    private static final Object LOCK = new Object();

    //返回数据的状态码
    private int status;

    //返回的信息
    private String message;

    public QuoteResponseHandler(String url) {
        this.url = url;
    }

    /**
     * 获取error信息
     */
    public String getMessage() {
        return message;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // A reply without a status field gets -2018, which is non-zero, so it goes to onErrorCode.
        status = response.optInt("status", -2018);
        response.optInt("reqtype", -2018);
        response.optInt("reqid", -2018);
        message = response.optString("msg");
        response.optString("servertime");
        if (status == 0) {
            onSuccessCode(response);
        } else {
            onErrorCode(status, message);
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Any other VolleyError type skips the server switch and is only logged and reported.
        if (error instanceof ServerError || error instanceof NoConnectionError || error instanceof TimeoutError || error instanceof BadURLError) {
            synchronized (LOCK) {
                String currentUrl = url;
                if (!TextUtils.isEmpty(currentUrl)) {
                    // If this URL is already recorded as an error URL, there is no switch and no
                    // broadcast.
                    if (!UserSessionStore.isErrorUrl(ViewUtils2.getApp(), currentUrl)) {
                        UrlConfigBean.Server http = UserSessionStore.switchToNextServer(ViewUtils2.getApp());
                        // A null server means there is nothing to switch to, so no broadcast is
                        // sent.
                        if (http != null) {
                            Intent intent = new Intent("broadcast.change.quote.url");
                            intent.putExtra("oldUrl", url);
                            intent.putExtra("newUrl", UserSessionStore.buildHttpUrl(http));
                            AppUtils.sendBroadcast(ViewUtils2.getApp(), intent);
                            PrintUtils.errorLog.a("行情接口发生错误，切换行情地址，新地址[" + UserSessionStore.buildHttpUrl(http) + "]，旧地址[" + currentUrl + "]");
                        }
                    }
                } else {
                    PrintUtils.errorLog.a("行情接口发生错误，跳过切换行情地址，旧地址[" + url + "]");
                }
            }
        }

        PrintUtils.errorLog.d("行情错误回包[" + url + "]", error);
        // Reached for every error type after any switch, with the error's toString as the message.
        onErrorCode(ErrorCodes.getErrorCode(error), error.toString());
    }
}
