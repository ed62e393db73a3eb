/*
 * Callbacks for a WebSocket connection's open, text, raw text, binary and close events.
 */
package unnamed;

public interface WebSocketListener2 {
    void onOpen();

    void onTextMessage(String message);

    void onRawTextMessage(byte[] rawTextMessage);

    void onBinaryMessage(byte[] binaryMessage);

    void onClose(int code, String reason);
}
