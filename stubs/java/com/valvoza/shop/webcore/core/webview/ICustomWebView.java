package com.valvoza.shop.webcore.core.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * the web view that the core's client wrappers are installed on (ValvoZaWebView, an Android
 * WebView).
 */
public interface ICustomWebView {
    WebView getWebView();

    void setAgentWebViewClient(WebViewClient client);

    void setAgentWebChromeClient(WebChromeClient client);
}
