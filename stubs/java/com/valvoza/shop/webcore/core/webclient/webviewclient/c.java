package com.valvoza.shop.webcore.core.webclient.webviewclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvoza.shop.webcore.core.webview.ICustomWebView;

import java.io.Serializable;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * the web view client for Android's WebView (its name and method names are the ones the app's
 * setup code uses): a(client) the host's WebViewClient, b(agent, view) the host's page events,
 * d/e the settings. Each event goes to the host's client, then to the agent.
 */
public class c extends WebViewClient {
    protected final Activity activity;
    protected final Serializable setup;
    protected WebViewClient client;
    protected AgentWebViewClient agent;
    protected ICustomWebView webView;
    protected e clientConfig;
    protected f chromeConfig;

    public c(Activity activity, Serializable setup) {
        this.activity = activity;
        this.setup = setup;
    }

    public void a(WebViewClient client) {
        this.client = client;
    }

    public void b(AgentWebViewClient agent, ICustomWebView webView) {
        this.agent = agent;
        this.webView = webView;
    }

    public void d(e clientConfig) {
        this.clientConfig = clientConfig;
    }

    public void e(f chromeConfig) {
        this.chromeConfig = chromeConfig;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (client != null) {
            client.onPageStarted(view, url, favicon);
        }
        if (agent != null) {
            agent.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (client != null) {
            client.onPageFinished(view, url);
        }
        if (agent != null) {
            agent.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (client != null && client.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        if (agent != null && agent.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        boolean web = url != null && (url.startsWith("http://") || url.startsWith("https://"));
        return !web && clientConfig != null && clientConfig.interceptUnknownUrl;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (client != null) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }
        if (agent != null) {
            agent.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
