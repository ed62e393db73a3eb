package unnamed;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

/**
 * Turns a network error into the app's error code: the HTTP status of a server reply, or one of
 * the negative codes of ErrorCodeMapper for errors without a reply.
 */
public class ErrorCodes {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The message for an error code, or null when it has none or init was not called.
     */
    public static String getMessage(int code) {
        int resId = ErrorCodeMapper.getMessageResId(code);
        return resId == -1 || appContext == null ? null : appContext.getString(resId);
    }

    public static int getErrorCode(com.android.volley.VolleyError error) {
        if (error == null) {
            return ErrorCodeMapper.CODE_UNKNOWN;
        }
        if (error instanceof TimeoutError) {
            return ErrorCodeMapper.CODE_TIMEOUT;
        }
        if (error instanceof NoConnectionError || error instanceof hk.android.volley.NoConnectionError) {
            return ErrorCodeMapper.CODE_NO_CONNECTION;
        }
        if (error instanceof hk.android.volley.TimeoutError) {
            return ErrorCodeMapper.CODE_TIMEOUT;
        }
        if (error instanceof AuthFailureError) {
            return ErrorCodeMapper.CODE_AUTH;
        }
        if (error instanceof ParseError) {
            return ErrorCodeMapper.CODE_PARSE;
        }
        NetworkResponse response = error.networkResponse;
        if (response != null && response.statusCode != 0) {
            return response.statusCode;
        }
        if (error instanceof ServerError || error instanceof hk.android.volley.ServerError) {
            return ErrorCodeMapper.CODE_SERVER;
        }
        return ErrorCodeMapper.CODE_UNKNOWN;
    }

    public static int getCode(com.android.volley.VolleyError error) {
        return getErrorCode(error);
    }
}
