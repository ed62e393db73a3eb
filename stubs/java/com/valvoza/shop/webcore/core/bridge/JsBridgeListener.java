package com.valvoza.shop.webcore.core.bridge;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * the host's listener for the page's shop actions. Action types: 1 share data (JSON with
 * share_link ...), 2 the page asks for login, 3 logout, 4 the page title.
 */
public interface JsBridgeListener {
    int ACTION_SHARE = 1;
    int ACTION_LOGIN = 2;
    int ACTION_LOGOUT = 3;
    int ACTION_TITLE = 4;

    void onJsInteract(int actionType, JsCallbackResponse response);
}
