package dz.app.quote;

/**
 * Listener for the one response of a request id. The response is handed to onNewDataReceived
 * (whose default hands it to onResponse) when it is of the expected class, or when none is set.
 */
public abstract class DZResponseOnceAdapter<T extends DZResponse> implements DZCancelableResponseListener, DZStateResponseListener {
    public final String reqId;

    /** Hears the responses of every request. */
    public DZResponseOnceAdapter() {
        this(null);
    }

    public DZResponseOnceAdapter(String reqId) {
        this.reqId = reqId;
    }

    @Override
    public String getReqId() {
        return reqId;
    }

    @Override
    public boolean isUsingOnce() {
        return true;
    }

    /** The expected response class, or null for any. */
    public Class<? extends DZResponse> getTClass() {
        return null;
    }

    /** Same as getTClass, for subclasses that name it so. */
    public Class<? extends DZResponse> getResponseClass() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onDataReceived(DZResponse response) {
        if (response == null) {
            return false;
        }
        Class<? extends DZResponse> cls = getTClass();
        if (cls == null) {
            cls = getResponseClass();
        }
        if (cls == null || cls.isInstance(response)) {
            onNewDataReceived((T) response);
            return true;
        }
        if (response.code != 0) {
            onError(response.message, null);
            return true;
        }
        return false;
    }

    public void onNewDataReceived(T response) {
        if (response != null && response.code != 0) {
            onError(response.message, null);
        } else {
            onResponse(response);
        }
    }

    public void onResponse(T response) {
    }

    @Override
    public void onOpen(String url) {
    }

    @Override
    public void onClose(String reason, int code, String message) {
    }

    @Override
    public void onError(String message, Exception e) {
    }
}
