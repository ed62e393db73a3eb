package com.valvoza.shop.webcore.core.webclient.webviewclient;

import android.webkit.WebView;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * page events for the host; every method does nothing unless overridden.
 */
public abstract class AgentWebViewClient {
    public void onPageStarted(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** True keeps the web view from loading the URL. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
