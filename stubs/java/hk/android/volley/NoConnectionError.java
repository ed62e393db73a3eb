/*
 * Replacement of the hk.android.volley fork of Volley, written for this app: no connection could
 * be made (the served com.android.volley.NoConnectionError, in the fork's type).
 */
package hk.android.volley;

public class NoConnectionError extends VolleyError {

    public NoConnectionError() {
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
