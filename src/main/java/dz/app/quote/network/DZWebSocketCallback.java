/*
 * Receives one WebSocket client's lifecycle and message events; text arrives as a String or as raw
 * bytes, and onClose reports whether the remote side closed.
 */
package dz.app.quote.network;

/**
 * Events of one WebSocket client.
 */
public interface DZWebSocketCallback {
    void onOpen();

    void onMessage(String message);

    void onRawTextMessage(byte[] data);

    void onBinaryMessage(byte[] bytes);

    void onError(Exception ex);

    void onClose(int code, String reason, boolean remote);
}
