package com.valvoza.shop.webcore.core.bridge;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * a handler that the page calls by name through WebViewJavascriptBridge.
 */
public interface JsBridgeHandler {
    void handler(String data, CallBackFunction function);
}
