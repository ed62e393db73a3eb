package dz.app.quote;

/**
 * A listener that also hears the connection state.
 */
public interface DZStateResponseListener extends DZResponseListener {
    void onOpen(String url);

    void onClose(String url, int code, String message);

    void onError(String url, Exception e);
}
