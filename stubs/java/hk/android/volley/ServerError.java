/*
 * Replacement of the hk.android.volley fork of Volley, written for this app: the server answered
 * with an error status (see com.android.volley.ServerError, which the served Volley raises).
 */
package hk.android.volley;

import com.android.volley.NetworkResponse;

public class ServerError extends VolleyError {

    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
    }
}
