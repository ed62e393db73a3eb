/*
 * Each target is set separately and skipped while null, so events that arrive before attach or the
 * setters reach only the targets already set; setup and webView are only stored.
 */
package com.valvoza.shop.webcore.core.webclient.webchromeclient;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valvoza.shop.webcore.core.webview.ICustomWebView;

import java.io.Serializable;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * the chrome client for Android's WebView: each event goes to the host's WebChromeClient, the
 * agent client and the listener, in that order.
 */
public class SystemAgentChromeClient extends WebChromeClient {
    protected final Serializable setup;
    protected WebChromeClient client;
    protected AgentChromeClient agent;
    protected ICustomWebView webView;
    protected ChromeEventListener listener;

    public SystemAgentChromeClient(Serializable setup) {
        this.setup = setup;
    }

    public void setChromeEventListener(ChromeEventListener listener) {
        this.listener = listener;
    }

    public void setWebChromeClient(WebChromeClient client) {
        this.client = client;
    }

    public void attach(AgentChromeClient agent, ICustomWebView webView) {
        this.agent = agent;
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (client != null) {
            client.onProgressChanged(view, newProgress);
        }
        if (agent != null) {
            agent.onProgressChanged(view, newProgress);
        }
        if (listener != null) {
            listener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (client != null) {
            client.onReceivedTitle(view, title);
        }
        if (agent != null) {
            agent.onReceivedTitle(view, title);
        }
        if (listener != null) {
            listener.onReceivedTitle(title);
        }
    }
}
