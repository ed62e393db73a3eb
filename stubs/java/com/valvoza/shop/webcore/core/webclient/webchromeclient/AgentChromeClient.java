package com.valvoza.shop.webcore.core.webclient.webchromeclient;

import android.webkit.WebView;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * chrome events for the host; every method does nothing unless overridden.
 */
public abstract class AgentChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
