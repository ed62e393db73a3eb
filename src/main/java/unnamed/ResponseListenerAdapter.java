/*
 * Stands between a request and its ResponseListener. When AppLogger.debugEnabled is set, it logs
 * each outcome with the thread name, URL and request parameters, then forwards the error or JSON
 * result to the listener if one was given.
 */
package unnamed;

import hk.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 管理ResponseListener，添加打印日志，通知Listener
 */
public class ResponseListenerAdapter {
    private final ResponseListener listener;

    ResponseListenerAdapter(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * 请求响应失败并执行失败回调
     */
    void notifyError(String url, VolleyError errorResponse, String reqMsg) {
        // Logging happens only in debug mode; errorResponse.toString() is evaluated only there.
        if (AppLogger.debugEnabled) {
            AppLogger.logger.error("HttpUtils>>ResponseListenerAdapter",
                                                  " \n响应Post回包error "
                                                          + Thread.currentThread().getName()
                                                          + "\n请求地址 " + url
                                                          + "\n请求参数 " + reqMsg
                                                          + "\n异常原因 " + errorResponse.toString());
        }
        // A null listener is allowed; the error is then only logged, if logging is on.
        if (listener != null) {
            listener.onErrorResponse(errorResponse);
        }
    }

    /**
     * 请求响应成功并执行成功回调
     */
    void notifySuccess(String url, String reqMsg, JSONObject response) {

        if (AppLogger.debugEnabled) {
            // The timestamp uses month-day hour:minute:second, for example 03-14 09:05:27, and is
            // built only when debug logging is on.
            String currDate = DateTimeUtils.formatWithPattern(
                    System.currentTimeMillis(), "MM-dd HH:mm:ss");

            AppLogger.logger.debug("HttpUtils>>ResponseListenerAdapter",
                                                  " \n响应时间 " + currDate
                                                          + " " + Thread.currentThread().getName()
                                                          + "\n请求地址 " + url
                                                          + "\n请求参数 " + reqMsg
                                                          + "\n响应结果 " + response);
        }
        // As with errors, a missing listener means the response is dropped after any logging.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
