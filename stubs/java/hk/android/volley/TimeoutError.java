/*
 * Replacement of the hk.android.volley fork of Volley, written for this app: the request timed out
 * (the served com.android.volley.TimeoutError, in the fork's type).
 */
package hk.android.volley;

public class TimeoutError extends VolleyError {
}
