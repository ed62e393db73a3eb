package com.valvoza.shop.webcore.core.webclient.webchromeclient;

import java.io.Serializable;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * the chrome client of the X5 type. The X5 engine is not here, so pages run in Android's WebView
 * as with SystemAgentChromeClient; the X5 client is kept (getX5WebChromeClient) but gets no events,
 * as its methods take X5 views.
 */
public class X5AgentChromeClient extends SystemAgentChromeClient {
    private com.tencent.smtt.sdk.WebChromeClient x5Client;

    public X5AgentChromeClient(Serializable setup) {
        super(setup);
    }

    public void setX5WebChromeClient(com.tencent.smtt.sdk.WebChromeClient x5Client) {
        this.x5Client = x5Client;
    }

    public com.tencent.smtt.sdk.WebChromeClient getX5WebChromeClient() {
        return x5Client;
    }
}
