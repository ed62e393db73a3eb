/*
 * Replacement of the hk.android.volley fork of Volley, written for this app: the fork is not served,
 * so its error types extend the served com.android.volley ones and keep the fork's own kinds
 * (BadURLError) apart.
 */
package hk.android.volley;

import com.android.volley.NetworkResponse;

import java.net.MalformedURLException;

/** Base of the fork's errors; a com.android.volley error is turned into one with {@link #from}. */
public class VolleyError extends com.android.volley.VolleyError {

    private long networkTimeMs;

    public VolleyError() {
    }

    public VolleyError(NetworkResponse response) {
        super(response);
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }

    /** Time the request spent on the network before this error, as Volley measured it. */
    @Override
    public long getNetworkTimeMs() {
        return networkTimeMs != 0 ? networkTimeMs : super.getNetworkTimeMs();
    }

    /**
     * The fork's error for one that the served Volley reported: timeouts, missing connections and
     * server replies keep their kind, a malformed address (Volley reports it as a RuntimeException
     * caused by MalformedURLException) becomes BadURLError, anything else a plain VolleyError.
     */
    public static VolleyError from(com.android.volley.VolleyError error) {
        if (error == null || error instanceof VolleyError) {
            return (VolleyError) error;
        }
        VolleyError converted;
        if (error instanceof com.android.volley.TimeoutError) {
            converted = new TimeoutError();
            converted.initCause(error);
        } else if (error instanceof com.android.volley.NoConnectionError) {
            converted = new NoConnectionError(error.getCause() != null ? error.getCause() : error);
        } else if (error instanceof com.android.volley.ServerError) {
            converted = new ServerError(error.networkResponse);
            converted.initCause(error);
        } else if (isBadUrl(error)) {
            converted = new BadURLError(error.getMessage(), error);
        } else if (error.networkResponse != null) {
            converted = new VolleyError(error.networkResponse);
            converted.initCause(error);
        } else {
            converted = new VolleyError(error.getMessage(), error);
        }
        converted.networkTimeMs = error.getNetworkTimeMs();
        return converted;
    }

    private static boolean isBadUrl(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof MalformedURLException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }
}
