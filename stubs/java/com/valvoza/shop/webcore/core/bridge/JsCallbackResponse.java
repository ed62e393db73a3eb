package com.valvoza.shop.webcore.core.bridge;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * what the page handed over with an action (see JsBridgeListener).
 */
public class JsCallbackResponse {
    private final String responseData;

    public JsCallbackResponse(String responseData) {
        this.responseData = responseData;
    }

    public String getResponseData() {
        return responseData;
    }
}
