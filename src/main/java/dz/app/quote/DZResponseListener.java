package dz.app.quote;

/**
 * Receives responses; returns true when it handled the response.
 */
public interface DZResponseListener {
    boolean onDataReceived(DZResponse response);
}
