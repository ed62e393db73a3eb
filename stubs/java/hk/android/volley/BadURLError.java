/*
 * Replacement of the hk.android.volley fork of Volley, written for this app: the fork's own error
 * for a request address that is not a valid URL (the served Volley reports it as a RuntimeException
 * caused by MalformedURLException; VolleyError.from turns that into this type).
 */
package hk.android.volley;

public class BadURLError extends VolleyError {

    public BadURLError(String message, Throwable cause) {
        super(message, cause);
    }
}
