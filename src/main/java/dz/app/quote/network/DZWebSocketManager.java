package dz.app.quote.network;

/**
 * Owns the WebSocket client of one address.
 */
public interface DZWebSocketManager {
    void connect(int connectTimeout);

    void disconnect();

    boolean isConnected();

    boolean isConnecting();

    boolean sendTextMessage(String msg);

    void setConnectTimeout(int timeout);
}
