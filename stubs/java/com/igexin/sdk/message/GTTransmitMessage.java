/*
 * Plain stand-in of the Getui push SDK, written for this app: a pass-through (transmission) message,
 * whose payload the app parses itself.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {

    private final String payloadId;
    private final byte[] payload;

    public GTTransmitMessage(String appid, String taskId, String messageId, String clientId, String pkgName,
                             String payloadId, byte[] payload) {
        super(appid, taskId, messageId, clientId, pkgName);
        this.payloadId = payloadId;
        this.payload = payload;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
