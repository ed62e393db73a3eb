package unnamed;

/**
 * Events of one WebSocket connection (see WebSocketConnection): open, text, raw and binary
 * frames, and close with its code, reason and whether the server closed it.
 */
public interface WebSocketListener {

    void onOpen();

    void onClose(int code, String reason, boolean remote);

    void onMessage(String message);

    void onBinaryMessage(byte[] payload);

    void onRawTextMessage(byte[] payload);
}
