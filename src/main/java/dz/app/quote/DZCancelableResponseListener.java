package dz.app.quote;

/**
 * A listener for the responses of one request id ("*" for all); a once-listener is removed after
 * it handled one.
 */
public interface DZCancelableResponseListener extends DZResponseListener {
    String getReqId();

    boolean isUsingOnce();
}
