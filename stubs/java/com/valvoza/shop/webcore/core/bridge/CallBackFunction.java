package com.valvoza.shop.webcore.core.bridge;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * the answer path from a JS SDK handler back to the page.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
