package com.valvoza.shop.webcore.core.webclient.webchromeclient;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * the host's listener for the page's loading progress and title.
 */
public interface ChromeEventListener {
    void onProgressChanged(int newProgress);

    void onReceivedTitle(String title);
}
