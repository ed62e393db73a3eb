package com.valvoza.shop.webcore.core.webclient.webviewclient;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * the web view client's settings (its name is the one the app's setup code uses). When
 * interceptUnknownUrl is set, URLs other than http(s) are not loaded in the page.
 */
public class e {
    public boolean interceptUnknownUrl = true;
}
