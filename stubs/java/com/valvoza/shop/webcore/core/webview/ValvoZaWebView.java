/*
 * The bridge handler's own step always runs first, then the agent client. For URL loading, the
 * agent is asked only when the bridge handler returns false. A later setAgentWebViewClient
 * replaces the earlier client, and setAgentWebChromeClient sets the view's chrome client directly.
 */
package com.valvoza.shop.webcore.core.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.valvarex.webs.jsbridge.BridgeHandler;
import net.valvarex.webs.jsbridge.BridgeWebView;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * the page view: the app's BridgeWebView (Android's WebView with the JS bridge). A client set with
 * setAgentWebViewClient gets the page events that are not bridge traffic.
 */
public class ValvoZaWebView extends BridgeWebView implements ICustomWebView {
    private WebViewClient agentClient;

    public ValvoZaWebView(Context context) {
        super(context);
    }

    @Override
    public WebView getWebView() {
        return this;
    }

    @Override
    public void setAgentWebViewClient(WebViewClient client) {
        agentClient = client;
    }

    @Override
    public void setAgentWebChromeClient(WebChromeClient client) {
        setWebChromeClient(client);
    }

    @Override
    protected BridgeHandler createWebViewClient() {
        return new BridgeHandler(this) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (agentClient != null) {
                    agentClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (agentClient != null) {
                    agentClient.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url)
                        || (agentClient != null && agentClient.shouldOverrideUrlLoading(view, url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request)
                        || (agentClient != null && agentClient.shouldOverrideUrlLoading(view, request));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (agentClient != null) {
                    agentClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        };
    }
}
