package com.valvoza.shop.webcore.core.webclient.webviewclient;

import android.app.Activity;

import java.io.Serializable;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * the web view client of the X5 type (its name and method names are the ones the app's setup code
 * uses). The X5 engine is not here, so pages run in Android's WebView like c; the X5 client given to
 * a() is kept (getX5Client) but gets no events, as its methods take X5 views.
 */
public class d extends c {
    private com.tencent.smtt.sdk.WebViewClient x5Client;

    public d(Activity activity, Serializable setup) {
        super(activity, setup);
    }

    public void a(com.tencent.smtt.sdk.WebViewClient x5Client) {
        this.x5Client = x5Client;
    }

    public com.tencent.smtt.sdk.WebViewClient getX5Client() {
        return x5Client;
    }
}
