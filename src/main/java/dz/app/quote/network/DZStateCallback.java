package dz.app.quote.network;

/**
 * Connection state of one quote address, and the raw messages sent and received on it.
 */
public interface DZStateCallback {
    void onOpen(String url);

    void onClose(String url, int code, String reason);

    void onError(String url, Exception e);

    void onMessageReceived(String message);

    void onMessageSent(String message, boolean success);
}
