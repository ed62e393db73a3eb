package com.valvoza.shop.webcore.core.webclient.webviewclient;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * the chrome client's settings that the app's setup code hands to the web view client (its name is
 * the one that code uses); the app sets none of them.
 */
public class f {
}
