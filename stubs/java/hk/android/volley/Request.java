/*
 * Replacement of the hk.android.volley fork of Volley, written for this app: a request of the
 * served com.android.volley (queue, cancel, retry, parsing all stay Volley's) whose error listener
 * receives the fork's error types (VolleyError.from), so callers can tell ServerError,
 * TimeoutError, NoConnectionError and BadURLError apart.
 */
package hk.android.volley;

import com.android.volley.Response;

public abstract class Request<T> extends com.android.volley.Request<T> {

    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    /** Volley hands some failures (a bad URL among them) straight here, so they are converted here. */
    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        super.deliverError(VolleyError.from(error));
    }
}
