package com.valvoza.shop.webcore.core.bridge;

import net.valvarex.webs.jsbridge.BridgeWebView;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * the JS SDK bridge of a ValvoZa page. It hands on to the app's BridgeWebView, so the page
 * reaches the handlers with WebViewJavascriptBridge.callHandler(name, data, callback).
 */
public class WebViewJavascriptBridge {
    private final BridgeWebView webView;

    public WebViewJavascriptBridge(BridgeWebView webView) {
        this.webView = webView;
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    /** A later handler under the same name replaces the earlier one. */
    public void registerHandler(String name, final JsBridgeHandler handler) {
        if (handler == null) {
            return;
        }
        webView.registerHandler(name, (data, function) -> handler.handler(data, function::onCallBack));
    }

    /** Calls the page's handler of this name; the page's answer reaches callback when given. */
    public void callHandler(String name, String data, final CallBackFunction callback) {
        webView.send(data, name, callback == null ? null : callback::onCallBack);
    }
}
